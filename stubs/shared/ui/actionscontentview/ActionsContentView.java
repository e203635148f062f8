// Stand-in for the ActionsContentView library's sliding panel (not served): of its two children
// from the layout, the first is the actions pane and the second the content pane, and
// showActions/showContent switch which one shows. It does not slide, so the panel settings are
// taken and not used.
package shared.ui.actionscontentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ActionsContentView extends FrameLayout {

    public ActionsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showActions();
    }

    public void showActions() {
        show(true);
    }

    public void showContent() {
        show(false);
    }

    private void show(boolean actions) {
        if (getChildCount() < 2) return;
        getChildAt(0).setVisibility(actions ? View.VISIBLE : View.GONE);
        getChildAt(1).setVisibility(actions ? View.GONE : View.VISIBLE);
    }

    public void setSpacingWidth(int width) {
    }

    public void setSpacingType(int type) {
    }

    public void setActionsSpacingWidth(int width) {
    }

    public void setShadowVisible(boolean visible) {
    }

    public void setFadeType(int type) {
    }

    public void setFadeValue(int value) {
    }

    public void setSwipingType(int type) {
    }

    public void setSwipingEdgeWidth(int width) {
    }

    public void setFlingDuration(int duration) {
    }
}
