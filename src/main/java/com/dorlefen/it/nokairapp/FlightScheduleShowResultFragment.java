/*
 * Shows the result of a flight schedule search as an expandable list, with one group per day and
 * one child row per flight. onCreateView binds the views and takes the per-day schedule list from
 * the host MoreHolderActivity. showList then builds a header map for each non-empty day and
 * records which day matches the searched date and which days match yesterday, today and tomorrow.
 * It then installs a SimpleExpandableListAdapter and expands every group. The adapter's
 * getChildView chooses each row's layout from those positions and the flight's FlightStatus, and
 * it writes FlightStatus "No" back into the shared schedule maps for days outside that window. The
 * searched day gets an orange header and is scrolled to when the view is built and again on every
 * resume.
 */
package com.dorlefen.it.nokairapp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class FlightScheduleShowResultFragment extends Fragment {
    /**
     * Layout inflated in onCreateView. setBinding looks up every view through it, so it must be
     * assigned before setBinding runs.
     */
    private View rootView;
    /**
     * Host activity, cast in onCreate. It supplies the header title, the schedule list, the origin
     * and destination names and the searched date. Hosting this fragment in any other activity
     * type makes the cast throw ClassCastException.
     */
    private MoreHolderActivity activity;

    /**
     * Group data for the adapter: one map per non-empty day, holding that day's first flight's
     * departureDate, Departure and Arrival. It is rebuilt from scratch on each showList call.
     */
    private ArrayList<HashMap<String, String>> listDay;
    private ExpandableListView eplScheduleList;
    private TextView txtDisplayFrom, txtDisplayTo;
    /**
     * Outer index is a day and inner index is a flight within it. Each map holds one flight's
     * fields by key: departureDate, FlightNumber, DepartureTime, ArrivalTime, STD, STA, ETD, ETA,
     * ATD, ATA and FlightStatus. getChildView reads these maps and also writes FlightStatus into
     * them.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> scheduleList;

    /**
     * -1 means no day matched. showList resets only selectedIndex, to 0. It sets the other three
     * only when it finds a match, so on the same instance a value from an earlier showList run
     * stays in place if nothing matches this time.
     */
    private int selectedIndex = -1, thisDatePosition = -1, beforeDatePosition = -1, afterDatePosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both later lifecycle steps depend on this cast: setBinding and showList read all their
        // data through activity.
        activity = ((MoreHolderActivity) getActivity());
        // The shared header belongs to the activity, so the title is set here, once per fragment
        // creation.
        activity.setHeaderTitle(getString(R.string.label_head_schedule));

        // The application must be a DorlefenAnalytic. The screen hit is sent once per fragment
        // creation, not on every resume.
        Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        // The screen name is set before send so that this hit carries it. The name also stays on
        // the tracker for later hits.
        t.setScreenName("FlightSchedule Result");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_flight_schedule_list, container, false);

        // The order matters. setBinding fills the view fields and scheduleList, which setOnEvent
        // and showList both use. showList must run last because it sets the adapter on the bound
        // list.
        setBinding();
        setOnEvent();
        showList();

        return rootView;
    }

    /**
     * Resolves the header texts and the list view from rootView, and keeps a reference to the
     * activity's schedule list for getChildView.
     */
    private void setBinding() {
        eplScheduleList = (ExpandableListView) rootView.findViewById(R.id.eplScheduleList);
        txtDisplayFrom = (TextView) rootView.findViewById(R.id.txtDisplayDepartureAirportHeader);
        txtDisplayTo = (TextView) rootView.findViewById(R.id.txtDisplayDestinationAirportHeader);
        // scheduleList is read once here. Later binds see any changes made through this same list,
        // including the FlightStatus writes from getChildView.
        scheduleList = activity.getScheduleList();
    }

    /**
     * Registered before showList sets the adapter. A collapse triggered by a tap on a group header
     * is undone at once, so the expand-all loop at the end of showList stays in effect.
     */
    private void setOnEvent() {
        eplScheduleList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                // groups always stay expanded
                eplScheduleList.expandGroup(groupPosition);
            }
        });
    }

    /**
     * Builds the group headers and date positions, then installs the adapter, expands every group
     * and scrolls to the searched day. It runs from onCreateView, so it runs again each time the
     * fragment's view is recreated.
     */
    private void showList() {
        // 0 is the fallback. If no day's departureDate equals the searched date, the first group
        // gets the highlight and the scroll.
        selectedIndex = 0;
        // A fresh list, so a second call does not append to the headers from an earlier run.
        listDay = new ArrayList<HashMap<String, String>>();

        // Any exception in this block, for example a missing departureDate making equals throw
        // NullPointerException, is printed and stops the loop. listDay keeps the days added before
        // the failure, and the adapter is still built below.
        try {
            // The header shows the origin and destination names that the activity holds for the
            // current search.
            txtDisplayFrom.setText(activity.getScheduleOriginNameParameter());
            txtDisplayTo.setText(activity.getScheduleDestinationNameParameter());

        /*create data for expandable list*/
            for (int i = 0; i < scheduleList.size(); i++) {
                // A day with no flights gets no header. The positions recorded below are values of
                // i, which index scheduleList. listDay grows only for non-empty days.
                if (scheduleList.get(i).size() != 0) {
                    HashMap<String, String> day = new HashMap<String, String>();

                    /*use in case of getting selected index after use for showing departure date*/
                    day.put("departureDate", scheduleList.get(i).get(0).get("departureDate"));
                    // The group header takes its route from the first flight of the day. Later
                    // flights of that day are not consulted for Departure or Arrival.
                    day.put("Departure", scheduleList.get(i).get(0).get("Departure"));
                    day.put("Arrival", scheduleList.get(i).get(0).get("Arrival"));

                    // The searched date from the activity is passed through
                    // SapereUitility.formatDate with mode 1 before comparison. If several days
                    // match, the last matching i wins, because later iterations overwrite
                    // selectedIndex.
                    if (scheduleList.get(i).get(0).get("departureDate")
                            .equals(SapereUitility.formatDate(activity, activity.getScheduleDateParameter(), 1))) {
                        selectedIndex = i;
                    }

                    // A new Calendar is made on each iteration, so every comparison uses the
                    // current device time at that moment.
                    Calendar _date = Calendar.getInstance();
                    // Builds "day/month/year" without padding. Calendar.MONTH is zero-based, hence
                    // the +1. For example, DATE 7 with MONTH 0 gives "7/1/" followed by the
                    // four-digit year. That string is formatted with mode 1 before it is compared.
                    String _day = Integer.toString(_date.get(Calendar.DATE)) + "/" + Integer.toString(_date.get(Calendar.MONTH) + 1) + "/" + Integer.toString(_date.get(Calendar.YEAR));

                    if (scheduleList.get(i).get(0).get("departureDate")
                            .equals(SapereUitility.formatDate(activity, _day, 1))) {
                        thisDatePosition = i;
                    }

                    // Yesterday is plain DATE - 1, with no month or year rollover. On the 1st of a
                    // month the string starts with "0/". What formatDate makes of that value
                    // decides whether any day matches.
                    _day = Integer.toString(_date.get(Calendar.DATE) - 1) + "/" + Integer.toString(_date.get(Calendar.MONTH) + 1) + "/" + Integer.toString(_date.get(Calendar.YEAR));
                    if (scheduleList.get(i).get(0).get("departureDate")
                            .equals(SapereUitility.formatDate(activity, _day, 1))) {
                        beforeDatePosition = i;
                    }

                    // Tomorrow is plain DATE + 1, also without rollover. On the 31st the string
                    // starts with "32/", and the match again depends on formatDate.
                    _day = Integer.toString(_date.get(Calendar.DATE) + 1) + "/" + Integer.toString(_date.get(Calendar.MONTH) + 1) + "/" + Integer.toString(_date.get(Calendar.YEAR));
                    if (scheduleList.get(i).get(0).get("departureDate")
                            .equals(SapereUitility.formatDate(activity, _day, 1))) {
                        afterDatePosition = i;
                    }

                    // The header is added only after all four date checks, so a day can be
                    // recorded as selected and today at the same time.
                    listDay.add(day);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // groupFrom and groupTo are paired by index. departureDate fills the head button text, and
        // Departure and Arrival fill the two airport texts in each group row. Reordering one array
        // without the other swaps the fields.
        String[] groupFrom = {
                "departureDate", "Departure", "Arrival"};
        int[] groupTo = {
                R.id.btnDisplayDepartureHead, R.id.txtDisplayDepartureAirport, R.id.txtDisplayDestinationAirport};

        // Paired by index like the group arrays. SimpleExpandableListAdapter fills these three
        // texts in each child row before getChildView makes its own changes.
        String[] childFrom = {
                "FlightNumber", "DepartureTime", "ArrivalTime"};
        int[] childTo = {
                R.id.txtDisplayFlightNo, R.id.txtDisplayDepartTime, R.id.txtDisplayArrivalTime};

        // The group count is listDay.size(). Group g's children come from the g-th inner list of
        // activity.getScheduleList(). getChildView indexes the scheduleList field with the same
        // groupPos and childPos, so both must have the same layout of days and flights.
        SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(
                activity,
                listDay,
                R.layout.fragment_flight_schedule_list_row,
                groupFrom,
                groupTo,
                activity.getScheduleList(),
                R.layout.fragment_flight_schedule_list_row_detail,
                childFrom,
                childTo) {

            // Colours the date text of the searched day's header orange and every other header
            // black.
            @Override
            public View getGroupView(int groupPos, boolean isExpanded, View convertView,
                                     ViewGroup parent) {
                // super fills the three group fields from listDay. The null check guards the
                // findViewById that follows.
                View v = super.getGroupView(groupPos, isExpanded, convertView, parent);
                if (v != null) {
                    TextView txtDisplayDepartureHead = (TextView) v.findViewById(R.id.btnDisplayDepartureHead);
                    // Both branches set a colour because headers are recycled through convertView.
                    // Without the black branch, a reused orange view would keep its highlight on
                    // another day.
                    if (groupPos == selectedIndex) {
                        txtDisplayDepartureHead.setTextColor(getResources().getColor(R.color.text_orange));
                    } else {
                        txtDisplayDepartureHead.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }

                return v;
            }

            // Starts from the plain row that super binds. It then sets the divider below the row
            // and chooses among three parts of the row: the simple flight list (llFlightList), the
            // status detail (llFlightListDetail) and the no-flight message. The choice depends on
            // the day positions from showList and the child's FlightStatus. A last check on an
            // empty FlightNumber overrides everything else.
            @Override
            public View getChildView(int groupPos, int childPos, boolean isLast, View convertView,
                                     ViewGroup parent) {
                // super has already written FlightNumber, DepartureTime and ArrivalTime into the
                // simple-list texts, whichever part ends up visible.
                View v = super.getChildView(groupPos, childPos, isLast, convertView, parent);
                if (v != null) {
                    // Both arms of the selectedIndex test set the same divider, so the divider
                    // depends only on isLast. The last child gets a wrap-content divider with the
                    // footer drawable. Every other child gets a white strip 7 pixels high.
                    if (groupPos == selectedIndex) {
                        if (isLast) {
                            ((LinearLayout) v.findViewById(R.id.llDetailDevider)).setLayoutParams(
                                    new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));

                            ((LinearLayout) v.findViewById(R.id.llDetailDevider)).setBackgroundDrawable(
                                    getResources().getDrawable(R.drawable.expandable_list_footer_white));
                        } else {
                            ((LinearLayout) v.findViewById(R.id.llDetailDevider)).setLayoutParams(
                                    new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 7));

                            ((LinearLayout) v.findViewById(R.id.llDetailDevider)).setBackgroundDrawable(
                                    null);

                            ((LinearLayout) v.findViewById(R.id.llDetailDevider)).setBackgroundColor(
                                    getResources().getColor(R.color.text_white));
                        }
                    } else {
                        // The drawable is cleared before the colour is set because a recycled row
                        // may still carry the footer drawable from a previous last child.
                        if (isLast) {
                            ((LinearLayout) v.findViewById(R.id.llDetailDevider)).setLayoutParams(
                                    new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));

                            ((LinearLayout) v.findViewById(R.id.llDetailDevider)).setBackgroundDrawable(
                                    getResources().getDrawable(R.drawable.expandable_list_footer_white));
                        } else {
                            ((LinearLayout) v.findViewById(R.id.llDetailDevider)).setLayoutParams(
                                    new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 7));

                            ((LinearLayout) v.findViewById(R.id.llDetailDevider)).setBackgroundDrawable(
                                    null);

                            ((LinearLayout) v.findViewById(R.id.llDetailDevider)).setBackgroundColor(
                                    getResources().getColor(R.color.text_white));
                        }
                    }

                    // This block runs only when yesterday, today or tomorrow matched some group.
                    // If none matched, the row shows the plain flight list, and only the
                    // empty-flight-number check further down can change it.
                    if (beforeDatePosition != -1 ||
                            thisDatePosition != -1 ||
                            afterDatePosition != -1) {

                      /*set view flight no avialable*/

                        boolean isOtherDay = groupPos != beforeDatePosition && groupPos != thisDatePosition && groupPos != afterDatePosition;

                        // Every child of a group other than yesterday, today and tomorrow gets
                        // FlightStatus "No" written into its map in scheduleList. The write happens
                        // on each bind and stays in the map, so any later reader of that same map
                        // also sees "No" for those rows.
                        if (isOtherDay) {
                            scheduleList.get(groupPos).get(childPos).put("FlightStatus", "No");
                        }

                        // Reached only for yesterday, today or tomorrow rows whose FlightStatus is
                        // not "No" in any letter case. FlightStatus must be present here, since
                        // equalsIgnoreCase on null throws and getChildView has no catch. These
                        // rows hide the simple list and show the detail part with scheduled STD
                        // and STA.
                        if (!scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("No")) {
                            ((LinearLayout) v.findViewById(R.id.llFlightList)).setVisibility(View.GONE);
                            ((LinearLayout) v.findViewById(R.id.llFlightListDetail)).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.txtDisplayNoAvailableFlight)).setVisibility(View.GONE);

                            ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightNo)).setText(scheduleList.get(groupPos).get(childPos).get("FlightNumber"));
                            ((TextView) v.findViewById(R.id.txtDisplayDepartScheduledTime)).setText(scheduleList.get(groupPos).get(childPos).get("STD"));
                            ((TextView) v.findViewById(R.id.txtDisplayArrivalScheduledTime)).setText(scheduleList.get(groupPos).get(childPos).get("STA"));

                            // Statuses are matched ignoring case in this order: On Time, Departed,
                            // Arrived, Delayed, Cancelled. On Time, Departed and Arrived share one
                            // background colour for the status box, Delayed gets another and
                            // Cancelled a third. A value outside these five sets none of the
                            // status or actual-time texts. The status text's parent must be a
                            // LinearLayout, or the cast throws ClassCastException.
                            if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("On Time")) {
                                (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#9edf79"));
                                ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus"));
                                ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETD"));
                                ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETA"));
                            } else if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("Departed")) {
                                (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#9edf79"));
                                ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus") + " " + scheduleList.get(groupPos).get(childPos).get("ATD"));

                                // An empty ATD means no actual departure time yet, so both times
                                // show the estimated label with ETD and ETA. Otherwise the
                                // departure shows the actual label with ATD, and the arrival stays
                                // estimated with ETA. ATD must be non-null for this check.
                                if (scheduleList.get(groupPos).get(childPos).get("ATD").equalsIgnoreCase("")) {
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETD"));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETA"));
                                } else {
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_actual_depart));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ATD"));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETA"));
                                }
                            } else if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("Arrived")) {
                                (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#9edf79"));

                                ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus") + " " + scheduleList.get(groupPos).get(childPos).get("ATA"));
                                ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_actual_depart));
                                ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_actual_arrive));
                                ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ATD"));
                                ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ATA"));
                                ((LinearLayout) v.findViewById(R.id.llFlightListDetail)).setVisibility(View.VISIBLE);
                            } else if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("Delayed")) {
                                (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#f47715"));
                                ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus") + " " + scheduleList.get(groupPos).get(childPos).get("ETD"));
                                ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETD"));
                                ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETA"));
                            } else if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("Cancelled")) {
                                (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#000000"));

                                ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus"));
                                ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText("");
                                ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText("");
                                ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText("");
                                ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText("");
                            }
                        } else {
                            // Rows reaching this else have FlightStatus "No" in some letter case,
                            // since the if above took every other value. For such rows the final
                            // else below runs: the simple flight list is shown and the detail and
                            // the no-flight message are hidden.
                            if (groupPos == thisDatePosition &&
                                    !scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("No")) {

                                ((LinearLayout) v.findViewById(R.id.llFlightList)).setVisibility(View.GONE);
                                ((LinearLayout) v.findViewById(R.id.llFlightListDetail)).setVisibility(View.VISIBLE);
                                ((TextView) v.findViewById(R.id.txtDisplayNoAvailableFlight)).setVisibility(View.GONE);

                                ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightNo)).setText(scheduleList.get(groupPos).get(childPos).get("FlightNumber"));
                                ((TextView) v.findViewById(R.id.txtDisplayDepartScheduledTime)).setText(scheduleList.get(groupPos).get(childPos).get("STD"));
                                ((TextView) v.findViewById(R.id.txtDisplayArrivalScheduledTime)).setText(scheduleList.get(groupPos).get(childPos).get("STA"));

                                if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("On Time")) {
                                    (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#9edf79"));
                                    ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus"));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETD"));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETA"));
                                } else if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("Departed")) {
                                    (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#9edf79"));
                                    ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus") + " " + scheduleList.get(groupPos).get(childPos).get("ATD"));

                                    if (scheduleList.get(groupPos).get(childPos).get("ATD").equalsIgnoreCase("")) {
                                        ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                        ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                        ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETD"));
                                        ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETA"));
                                    } else {
                                        ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_actual_depart));
                                        ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                        ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ATD"));
                                        ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETA"));
                                    }
                                } else if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("Arrived")) {
                                    (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#9edf79"));
                                    ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus") + " " + scheduleList.get(groupPos).get(childPos).get("ATA"));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_actual_depart));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_actual_arrive));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ATD"));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ATA"));
                                    ((LinearLayout) v.findViewById(R.id.llFlightListDetail)).setVisibility(View.VISIBLE);
                                } else if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("Delayed")) {
                                    (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#f47715"));
                                    ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus") + " " + scheduleList.get(groupPos).get(childPos).get("ETD"));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETD"));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETA"));
                                } else if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("Cancelled")) {
                                    (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#000000"));
                                    ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus"));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText("");
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText("");
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText("");
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText("");
                                }
                            } else if (groupPos == afterDatePosition &&
                                    !scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("No")) {
                                ((LinearLayout) v.findViewById(R.id.llFlightList)).setVisibility(View.GONE);
                                ((LinearLayout) v.findViewById(R.id.llFlightListDetail)).setVisibility(View.VISIBLE);
                                ((TextView) v.findViewById(R.id.txtDisplayNoAvailableFlight)).setVisibility(View.GONE);

                                ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightNo)).setText(scheduleList.get(groupPos).get(childPos).get("FlightNumber"));
                                ((TextView) v.findViewById(R.id.txtDisplayDepartScheduledTime)).setText(scheduleList.get(groupPos).get(childPos).get("STD"));
                                ((TextView) v.findViewById(R.id.txtDisplayArrivalScheduledTime)).setText(scheduleList.get(groupPos).get(childPos).get("STA"));

                                if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("On Time")) {
                                    (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#9edf79"));
                                    ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus"));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETD"));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETA"));
                                } else if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("Departed")) {
                                    (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#9edf79"));
                                    ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus") + " " + scheduleList.get(groupPos).get(childPos).get("ATD"));

                                    if (scheduleList.get(groupPos).get(childPos).get("ATD").equalsIgnoreCase("")) {
                                        ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                        ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                        ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETD"));
                                        ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETA"));
                                    } else {
                                        ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_actual_depart));
                                        ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                        ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ATD"));
                                        ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETA"));
                                    }
                                } else if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("Arrived")) {
                                    (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#9edf79"));
                                    ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus") + " " + scheduleList.get(groupPos).get(childPos).get("ATA"));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_actual_depart));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_actual_arrive));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ATD"));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ATA"));
                                    ((LinearLayout) v.findViewById(R.id.llFlightListDetail)).setVisibility(View.VISIBLE);
                                } else if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("Delayed")) {
                                    (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#f47715"));
                                    ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus") + " " + scheduleList.get(groupPos).get(childPos).get("ETD"));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText(getResources().getString(R.string.label_schedule_estimated));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETD"));
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText(scheduleList.get(groupPos).get(childPos).get("ETA"));
                                } else if (scheduleList.get(groupPos).get(childPos).get("FlightStatus").equalsIgnoreCase("Cancelled")) {
                                    (((LinearLayout) (((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).getParent()))).setBackgroundColor(Color.parseColor("#000000"));
                                    ((TextView) v.findViewById(R.id.txtDisplayScheduleFlightStatus)).setText(scheduleList.get(groupPos).get(childPos).get("FlightStatus"));
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActual)).setText("");
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActual)).setText("");
                                    ((TextView) v.findViewById(R.id.txtDisplayDepartActualTime)).setText("");
                                    ((TextView) v.findViewById(R.id.txtDisplayArrivalActualTime)).setText("");
                                }
                            } else {
                                ((LinearLayout) v.findViewById(R.id.llFlightList)).setVisibility(View.VISIBLE);
                                ((LinearLayout) v.findViewById(R.id.llFlightListDetail)).setVisibility(View.GONE);
                                ((TextView) v.findViewById(R.id.txtDisplayNoAvailableFlight)).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ((LinearLayout) v.findViewById(R.id.llFlightList)).setVisibility(View.VISIBLE);
                        ((LinearLayout) v.findViewById(R.id.llFlightListDetail)).setVisibility(View.GONE);
                        ((TextView) v.findViewById(R.id.txtDisplayNoAvailableFlight)).setVisibility(View.GONE);
                    }

                    // This runs after every branch above, so an empty FlightNumber always wins.
                    // Both layouts are hidden and only the no-flight message shows. This also
                    // applies when no day position was found. FlightNumber must be non-null, or
                    // equalsIgnoreCase throws.
                    if (scheduleList.get(groupPos).get(childPos).get("FlightNumber")
                            .equalsIgnoreCase("")) {
                        ((LinearLayout) v.findViewById(R.id.llFlightList)).setVisibility(View.GONE);
                        ((LinearLayout) v.findViewById(R.id.llFlightListDetail)).setVisibility(View.GONE);
                        ((TextView) v.findViewById(R.id.txtDisplayNoAvailableFlight)).setVisibility(View.VISIBLE);
                    }
                }

                return v;
            }

        };

        // Setting the adapter triggers binding through getGroupView and getChildView. Those read
        // selectedIndex and the three day positions, which are already final at this point.
        eplScheduleList.setAdapter(adapter);

        // The loop runs over the adapter's group count, which equals listDay.size(). Together with
        // the collapse listener, every day's flights stay visible.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            eplScheduleList.expandGroup(i);
        }

        // The chosen positions are logged at error level under the tags index, beforeDate,
        // thisDate and afterDate. A value of -1 means that date matched no day.
        Log.e("index", selectedIndex + "");
        Log.e("beforeDate", beforeDatePosition + "");
        Log.e("thisDate", thisDatePosition + "");
        Log.e("afterDate", afterDatePosition + "");

        /*scroll to the selected day*/
        eplScheduleList.setSelectedGroup(selectedIndex);
    }

    @Override
    public void onResume() {
        Handler mHandler = new Handler();
        // Logs the position that onResume is about to scroll to.
        Log.e("delay", selectedIndex + "");

        // The scroll to the searched day is applied again on each resume, for example after
        // returning from another screen. The guard skips it while selectedIndex is still -1, which
        // is the case before showList has run on this instance.
        if (selectedIndex > -1) eplScheduleList.setSelectedGroup(selectedIndex);
        super.onResume();
    }
}
