#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run from pom.xml (generate-sources):
# unpacks each AAR's classes.jar (main AARs into target/classes, test-only ones into
# target/test-classes), then runs Debian's aapt over src/main/res and the AARs' res/, making the
# R classes (target/generated-sources/r) and target/resources.ap_ that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r
pkgs=()
resargs=()
for aar in $T/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$T/test-classes
  [ -f "$T/aars/main/$name.aar" ] && dest=$T/classes
  stamp=$T/aar-res/$name.done
  if [ ! -f "$stamp" ]; then
    rm -rf "$T/aar-res/$name"; mkdir -p "$T/aar-res/$name"
    unzip -qo "$aar" -d "$T/aar-res/$name"
    [ -f "$T/aar-res/$name/classes.jar" ] && unzip -qo "$T/aar-res/$name/classes.jar" -d "$dest" -x 'META-INF/*' || true
    # card.io's classes say class version 51 but carry no stack map frames, which the JVM's verifier
    # then demands: marked version 50 (byte 7), they are verified by type inference instead
    if [ "${name%-*}" = android-sdk ]; then
      unzip -Z1 "$T/aar-res/$name/classes.jar" '*.class' | while read -r c; do
        printf '\x32' | dd of="$dest/$c" bs=1 seek=7 count=1 conv=notrunc status=none
      done
    fi
    # aapt v0.2 knows no <id name=".."/> tag, and (API 29) rejects attributes newer than its framework: drop those lines
    if [ -d "$T/aar-res/$name/res" ]; then
      find "$T/aar-res/$name/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' {} +
      grep -rlE 'android:(lStar|fontVariationSettings|ttcIndex)' "$T/aar-res/$name/res" 2>/dev/null \
        | xargs -r sed -i -E '/android:(lStar|fontVariationSettings|ttcIndex)/d' || true
    fi
    touch "$stamp"
  fi
  [ -f "$T/aars/main/$name.aar" ] || continue
  d=$T/aar-res/$name
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resargs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -I "$FW" -J $T/generated-sources/r -F $T/resources.ap_ \
  --output-text-symbols $T 1>&2
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dorlefen.it.nokairapp
PROPS
bash scripts/standin-build.sh
