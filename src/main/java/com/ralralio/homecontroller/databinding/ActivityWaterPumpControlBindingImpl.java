/*
 * Binds the water-pump control screen's layout to typed view fields and one click listener. A
 * static table maps view resource ids to slots in a 108-entry array, and `mapBindings` fills that
 * array from the inflated view tree. The private constructor casts each slot to the type the
 * parent constructor expects and clears the tags on the fourteen clickable views and the root. The
 * only variable is a click listener: `setListener` stores it and sets dirty bit `0x1`, and
 * `invalidateAll` sets bit `0x2`. `executeBindings` takes and clears the dirty bits under the
 * object lock, then gives the same listener to all fourteen views when either bit is set.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivityWaterPumpControlBindingImpl extends ActivityWaterPumpControlBinding  {

    /**
     * Null because the layout has no included layouts for `mapBindings` to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a resource id to its slot in the bindings array; only views that carry an id and no
     * tag-based lookup are listed here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 0 to 14 are absent because `mapBindings` finds those views by their tags; every
        // slot listed must be unique and below 108, or it would fall outside the array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navigation_bar, 15);
        sViewsWithIds.put(R.id.navigation_title_llyt, 16);
        sViewsWithIds.put(R.id.navigation_title, 17);
        sViewsWithIds.put(R.id.navigation_title_eiv, 18);
        sViewsWithIds.put(R.id.error_msg_rylt, 19);
        sViewsWithIds.put(R.id.error_msg_contenr_tv, 20);
        sViewsWithIds.put(R.id.line_status_llyt, 21);
        sViewsWithIds.put(R.id.activity_zwave_hotpumpexecutor_line_status_iv, 22);
        sViewsWithIds.put(R.id.activity_zwave_hotpumpexecutor_line_status_tv, 23);
        sViewsWithIds.put(R.id.equipment_status_rlyt, 24);
        sViewsWithIds.put(R.id.temperature_llyt, 25);
        sViewsWithIds.put(R.id.outdoor_temperature_llyt, 26);
        sViewsWithIds.put(R.id.outdoor_temperature_tv, 27);
        sViewsWithIds.put(R.id.outdoor_temperature_tilte, 28);
        sViewsWithIds.put(R.id.winter_llyt, 29);
        sViewsWithIds.put(R.id.winter_iv, 30);
        sViewsWithIds.put(R.id.winter_tilte, 31);
        sViewsWithIds.put(R.id.antifreezing_llyt, 32);
        sViewsWithIds.put(R.id.antifreezing_iv, 33);
        sViewsWithIds.put(R.id.antifreezing_ilte, 34);
        sViewsWithIds.put(R.id.to_cold_llyt, 35);
        sViewsWithIds.put(R.id.to_cold_iv, 36);
        sViewsWithIds.put(R.id.to_cold_ilte, 37);
        sViewsWithIds.put(R.id.line, 38);
        sViewsWithIds.put(R.id.secondary_pump_llyt, 39);
        sViewsWithIds.put(R.id.secondary_pump_iv, 40);
        sViewsWithIds.put(R.id.secondary_pump_status_iv, 41);
        sViewsWithIds.put(R.id.secondary_pump_tilte, 42);
        sViewsWithIds.put(R.id.hot_water_pump_llyt, 43);
        sViewsWithIds.put(R.id.hot_water_pump_iv, 44);
        sViewsWithIds.put(R.id.hot_water_pump_status_iv, 45);
        sViewsWithIds.put(R.id.hot_water_pump_tilte, 46);
        sViewsWithIds.put(R.id.host_machine_llyt, 47);
        sViewsWithIds.put(R.id.host_machine_iv, 48);
        sViewsWithIds.put(R.id.host_machine_status_iv, 49);
        sViewsWithIds.put(R.id.host_machine_tilte, 50);
        sViewsWithIds.put(R.id.auxiliary_heating_llyt, 51);
        sViewsWithIds.put(R.id.auxiliary_heating_iv, 52);
        sViewsWithIds.put(R.id.auxiliary_heating_status_iv, 53);
        sViewsWithIds.put(R.id.auxiliary_heating_tilte, 54);
        sViewsWithIds.put(R.id.water_loop_tv, 55);
        sViewsWithIds.put(R.id.hot_switch_tv, 56);
        sViewsWithIds.put(R.id.water_tank_controller_rlyt, 57);
        sViewsWithIds.put(R.id.water_rank_rlyt, 58);
        sViewsWithIds.put(R.id.water_rank_iv, 59);
        sViewsWithIds.put(R.id.water_rank_tilte, 60);
        sViewsWithIds.put(R.id.water_rank_tv, 61);
        sViewsWithIds.put(R.id.tank_temperature_tilte, 62);
        sViewsWithIds.put(R.id.tank_temperature_arrow_iv, 63);
        sViewsWithIds.put(R.id.tank_temperature_tv, 64);
        sViewsWithIds.put(R.id.device_management_hotpump_rlyt, 65);
        sViewsWithIds.put(R.id.hotpump_rank_line, 66);
        sViewsWithIds.put(R.id.hot_pump_state_tilte, 67);
        sViewsWithIds.put(R.id.device_management_hotpump_sw, 68);
        sViewsWithIds.put(R.id.btn_sw, 69);
        sViewsWithIds.put(R.id.water_rank_line, 70);
        sViewsWithIds.put(R.id.water_rank_controller_llyt, 71);
        sViewsWithIds.put(R.id.refrigeration_iv, 72);
        sViewsWithIds.put(R.id.refrigeration_tv, 73);
        sViewsWithIds.put(R.id.heating_iv, 74);
        sViewsWithIds.put(R.id.heating_tv, 75);
        sViewsWithIds.put(R.id.operating_mode_cv, 76);
        sViewsWithIds.put(R.id.operating_mode_llyt, 77);
        sViewsWithIds.put(R.id.hot_water_circulation_rlyt, 78);
        sViewsWithIds.put(R.id.hot_water_circulation_iv, 79);
        sViewsWithIds.put(R.id.hot_water_circulation_tilte, 80);
        sViewsWithIds.put(R.id.hot_water_circulation_tv, 81);
        sViewsWithIds.put(R.id.hot_water_circulation_sw, 82);
        sViewsWithIds.put(R.id.div_line, 83);
        sViewsWithIds.put(R.id.work_pattern_tilte, 84);
        sViewsWithIds.put(R.id.work_pattern_tv, 85);
        sViewsWithIds.put(R.id.work_pattern_arrow_iv, 86);
        sViewsWithIds.put(R.id.tv_timer_minutes, 87);
        sViewsWithIds.put(R.id.timer_loop_line, 88);
        sViewsWithIds.put(R.id.hot_water_circulation_temperature_tilte, 89);
        sViewsWithIds.put(R.id.hot_water_circulation_temperature_tv, 90);
        sViewsWithIds.put(R.id.hot_water_circulation_temperature_arrow_iv, 91);
        sViewsWithIds.put(R.id.temperature_cycle_working_time_line, 92);
        sViewsWithIds.put(R.id.temperature_cycle_working_time_tilte, 93);
        sViewsWithIds.put(R.id.temperature_cycle_working_time_tv, 94);
        sViewsWithIds.put(R.id.temperature_cycle_working_time_arrow_iv, 95);
        sViewsWithIds.put(R.id.hot_water_circulation_starttime_line, 96);
        sViewsWithIds.put(R.id.intermittent_start_time_tilte, 97);
        sViewsWithIds.put(R.id.hot_water_circulation_starttime_tv, 98);
        sViewsWithIds.put(R.id.hot_water_circulation_starttime_arrow_iv, 99);
        sViewsWithIds.put(R.id.hot_water_circulation_closetime_line, 100);
        sViewsWithIds.put(R.id.hot_water_circulation_closetime_tilte, 101);
        sViewsWithIds.put(R.id.hot_water_circulation_closetime_tv, 102);
        sViewsWithIds.put(R.id.hot_water_circulation_closetime_arrow_iv, 103);
        sViewsWithIds.put(R.id.hot_water_circulation_temperature_line, 104);
        sViewsWithIds.put(R.id.time_remaining_line, 105);
        sViewsWithIds.put(R.id.time_remaining_tilte, 106);
        sViewsWithIds.put(R.id.time_remaining_tv, 107);
    }
    /**
     * Root `RelativeLayout` taken from slot 0, held so its tag can be cleared.
     */
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * The 108 passed to `mapBindings` is the array size, the highest slot 107 plus one; adding a
     * slot above 107 needs this number raised.
     */
    public ActivityWaterPumpControlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 108, sIncludes, sViewsWithIds));
    }
    /**
     * Each argument is cast from the slot the parent constructor expects in that parameter
     * position, so a wrong slot or view type fails with a `ClassCastException` when the layout is
     * bound. The 0 means no observable fields are tracked, which matches `onFieldChange` always
     * returning false.
     */
    private ActivityWaterPumpControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[34]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.TextView) bindings[54]
            , (android.view.View) bindings[69]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[65]
            , (androidx.appcompat.widget.SwitchCompat) bindings[68]
            , (android.view.View) bindings[83]
            , (android.widget.RelativeLayout) bindings[24]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.ralralio.homecontroller.view.TextViewMarquee) bindings[20]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[74]
            , (android.widget.TextView) bindings[75]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[56]
            , (android.widget.ImageView) bindings[103]
            , (android.view.View) bindings[100]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[101]
            , (android.widget.TextView) bindings[102]
            , (android.widget.ImageView) bindings[79]
            , (android.widget.RelativeLayout) bindings[78]
            , (android.widget.ImageView) bindings[99]
            , (android.view.View) bindings[96]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[98]
            , (androidx.appcompat.widget.SwitchCompat) bindings[82]
            , (android.widget.ImageView) bindings[91]
            , (android.view.View) bindings[104]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[89]
            , (android.widget.TextView) bindings[90]
            , (android.widget.TextView) bindings[80]
            , (android.widget.TextView) bindings[81]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.LinearLayout) bindings[43]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.TextView) bindings[46]
            , (android.view.View) bindings[66]
            , (android.widget.TextView) bindings[97]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.view.View) bindings[38]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[17]
            , (com.ralralio.homecontroller.view.ExpandIconView) bindings[18]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[76]
            , (android.widget.LinearLayout) bindings[77]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[72]
            , (android.widget.TextView) bindings[73]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (android.widget.ImageView) bindings[63]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[64]
            , (android.widget.ImageView) bindings[95]
            , (android.view.View) bindings[92]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[93]
            , (android.widget.TextView) bindings[94]
            , (android.widget.LinearLayout) bindings[25]
            , (android.view.View) bindings[105]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.TextView) bindings[106]
            , (android.widget.TextView) bindings[107]
            , (android.view.View) bindings[88]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[37]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.TextView) bindings[87]
            , (android.widget.TextView) bindings[55]
            , (android.widget.LinearLayout) bindings[71]
            , (android.widget.ImageView) bindings[59]
            , (android.view.View) bindings[70]
            , (android.widget.RelativeLayout) bindings[58]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[61]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.TextView) bindings[31]
            , (android.widget.ImageView) bindings[86]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[84]
            , (android.widget.TextView) bindings[85]
            );
        // These views were located through their tags, so the tags are cleared after lookup and
        // are free for other use.
        this.errorMsgCloseIv.setTag(null);
        this.heatingControllerLlyt.setTag(null);
        this.hotWaterCirculationClosetimeRlyt.setTag(null);
        this.hotWaterCirculationStarttimeRlyt.setTag(null);
        this.hotWaterCirculationTemperatureRlyt.setTag(null);
        this.itemTimer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.navigationBackImg.setTag(null);
        this.navigationRightIv.setTag(null);
        this.refrigerationControllerLlyt.setTag(null);
        this.tankTemperatureRlyt.setTag(null);
        this.temperatureCycleWorkingTimeRlyt.setTag(null);
        this.timeRemainingRlyt.setTag(null);
        this.timerLoopSettingRlyt.setTag(null);
        this.workPatternLlyt.setTag(null);
        // Links the root view to this binding so the library can return this instance for that
        // view later.
        setRootTag(root);
        // Marks everything dirty and schedules a pass, so the first `executeBindings` sets the
        // click listeners even if `setListener` is never called, in which case they are set to
        // null.
        invalidateAll();
    }

    /**
     * Assigning `0x2` replaces any pending `0x1` bit, but nothing is lost because
     * `executeBindings` tests both bits with one mask.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is still waiting for `executeBindings` to clear it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than 2, so callers can tell the variable was not accepted; a
     * value that is not an `OnClickListener` throws `ClassCastException` at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the id of the "listener" variable
        if (2 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    /**
     * The field is written before the dirty bit is raised, so the pass started by `requestRebind`
     * reads the new value. A null listener is allowed and clears the click listeners on the next
     * pass.
     */
    @Override
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers of the listener variable, id 2.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Always false, since no observable fields are registered to change.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and resets the dirty bits inside the lock, so a `setListener` call arriving after the
     * copy raises its bit again and gets its own pass. For example, `invalidateAll` (`0x2`)
     * followed by `setListener` (`0x1`) gives `0x3`, and that is handled in one pass.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads `mListener` once, so all fourteen views get the same listener even if
        // `setListener` runs during the pass.
        android.view.View.OnClickListener listener = mListener;

        // Mask `0x3` covers both the listener bit and the invalidate-all bit.
        if ((dirtyFlags & 0x3L) != 0) {
                this.errorMsgCloseIv.setOnClickListener(listener);
                this.heatingControllerLlyt.setOnClickListener(listener);
                this.hotWaterCirculationClosetimeRlyt.setOnClickListener(listener);
                this.hotWaterCirculationStarttimeRlyt.setOnClickListener(listener);
                this.hotWaterCirculationTemperatureRlyt.setOnClickListener(listener);
                this.itemTimer.setOnClickListener(listener);
                this.navigationBackImg.setOnClickListener(listener);
                this.navigationRightIv.setOnClickListener(listener);
                this.refrigerationControllerLlyt.setOnClickListener(listener);
                this.tankTemperatureRlyt.setOnClickListener(listener);
                this.temperatureCycleWorkingTimeRlyt.setOnClickListener(listener);
                this.timeRemainingRlyt.setOnClickListener(listener);
                this.timerLoopSettingRlyt.setOnClickListener(listener);
                this.workPatternLlyt.setOnClickListener(listener);
        }
    }
    /**
     * Starts with every bit set so any dirty test passes before the constructor replaces it with
     * `0x2`.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
