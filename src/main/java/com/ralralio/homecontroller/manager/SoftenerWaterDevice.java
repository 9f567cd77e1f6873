/*
 * Holds one flat set of integer readings for a device and fills them from lists of code/value
 * pairs. Both setDeviceValue and udataDeviceValue walk their list, turn each value string into an
 * int with 0 for anything unparsable, and pass it with its code to the private setDeviceDataPoint
 * switch. That switch writes the matching field and ignores unknown codes. The fields are public
 * and written only here, so callers read them directly after an update. Nothing resets a field
 * between updates, so a code missing from a later list keeps its earlier value.
 */
package com.ralralio.homecontroller.manager;

import com.ralralio.homecontroller.retrofitinterface.PhnixService;

import java.util.ArrayList;
import java.util.List;

/**
 * 软水机
 */
@Deprecated
public class SoftenerWaterDevice extends PhnixDevice {
    /**
     * Numbered fields come from separate codes. For example, ResidualWaterProduction1 to 4 take
     * H113, H114, H116 and H117, and each _T field takes one of H300 to H305.
     */
    public int unit;
    public int reNewTime1, reNewTime2;
    public int currentFlow1, currentFlow2;
    public int addWashTimes, backWashIntervalTimes;
    public int backWashTime1, backWashTime2;
    public int BackwashCountdownTime1, BackwashCountdownTime2;
    public int slowWashingTime_of_salt_absorption1, slowWashingTime_of_salt_absorption2;
    public int salt_box_water_filling1, salt_box_water_filling2;
    public int positive_washing_time1, positive_washing_time2;
    public int regenerativeIntervalDays, outputRelay;
    public int regeneratedAlarm1, regeneratedAlarm2;
    public int resinVolume, workingMode;
    public int ResidualWaterProduction1, ResidualWaterProduction2;
    public int ResidualWaterProduction3, ResidualWaterProduction4;
    public int WaterConsumption1, WaterConsumption2;
    public int WaterConsumption3, WaterConsumption4;
    public int AverageWaterConsumption1, AverageWaterConsumption2;
    public int AverageWaterConsumption3, AverageWaterConsumption4;
    public int PeriodicWaterProduction1, PeriodicWaterProduction2;
    public int PeriodicWaterProduction3, PeriodicWaterProduction4;
    public int currentFlow_T, regeneratedAlarm_T;
    public int ResidualWaterProduction_T, WaterConsumption_T;
    public int AverageWaterConsumption_T, PeriodicWaterProduction_T;

    public SoftenerWaterDevice() {
        super();
        reNewTime1 = 0;
        reNewTime2 = 0;
        // unit starts at -1 while every other field starts at 0, so a unit reported as 0 can be
        // told apart from one never received. The other assignments only repeat Java's default of
        // 0 for int fields.
        unit = -1;
        currentFlow1 = 0;
        currentFlow2 = 0;
        addWashTimes = 0;
        backWashIntervalTimes = 0;
        backWashTime1 = 0;
        backWashTime2 = 0;
        BackwashCountdownTime1 = 0;
        BackwashCountdownTime2 = 0;
        slowWashingTime_of_salt_absorption1 = 0;
        slowWashingTime_of_salt_absorption2 = 0;
        salt_box_water_filling1 = 0;
        salt_box_water_filling2 = 0;
        positive_washing_time1 = 0;
        positive_washing_time2 = 0;
        regenerativeIntervalDays = 0;
        outputRelay = 0;
        regeneratedAlarm1 = 0;
        regeneratedAlarm2 = 0;
        resinVolume = 0;
        workingMode = 0;
        ResidualWaterProduction1 = 0;
        ResidualWaterProduction2 = 0;
        ResidualWaterProduction3 = 0;
        ResidualWaterProduction4 = 0;
        WaterConsumption1 = 0;
        WaterConsumption2 = 0;
        WaterConsumption3 = 0;
        WaterConsumption4 = 0;
        AverageWaterConsumption1 = 0;
        AverageWaterConsumption2 = 0;
        AverageWaterConsumption3 = 0;
        AverageWaterConsumption4 = 0;
        PeriodicWaterProduction1 = 0;
        PeriodicWaterProduction2 = 0;
        PeriodicWaterProduction3 = 0;
        PeriodicWaterProduction4 = 0;
        currentFlow_T = 0;
        regeneratedAlarm_T = 0;
        ResidualWaterProduction_T = 0;
        WaterConsumption_T = 0;
        AverageWaterConsumption_T = 0;
        PeriodicWaterProduction_T = 0;
    }

    /**
     * Maps one code to one field by exact, case-sensitive match, so "h35" or " H35" changes
     * nothing. Codes with no case, such as H43, fall to default and are dropped. A null id throws
     * NullPointerException, as any switch on a String does. If a list holds the same code twice,
     * the later entry wins, because each call just overwrites the field.
     */
    private void setDeviceDataPoint(String id, int value) {
        switch (id) {
            case "H35":
                this.unit = value;
                break;
            case "H41":
                this.reNewTime1 =value;
                break;
            case "H42":
                this.reNewTime2 =value;
                 break;
            case "H44":
                this.currentFlow1 = value;
                 break;
            case "H45":
                this.currentFlow2 = value;
                 break;
            case "H47":
                this.addWashTimes = value;
                 break;
            case "H50":
                this.backWashIntervalTimes = value;
                 break;
            case "H53":
                this.backWashTime1 = value;
                 break;
            case "H54":
                this.backWashTime2 =value;
                 break;
            case "H56":
                this.BackwashCountdownTime1 =value;
                 break;
            case "H57":
                this.BackwashCountdownTime2 =value;
                 break;
            case "H59":
                this.slowWashingTime_of_salt_absorption1 =value;
                 break;
            case "H60":
                this.slowWashingTime_of_salt_absorption2 = value;
                 break;
            case "H65":
                this.salt_box_water_filling1 = value;
                 break;
            case "H66":
                this.salt_box_water_filling2 = value;
                 break;
            case "H71":
                this.positive_washing_time1 = value;
                 break;
            case "H72":
                this.positive_washing_time2 = value;
                 break;
            case "H77":
                this.regenerativeIntervalDays = value;
                 break;
            case "H80":
                this.outputRelay =value;
                 break;
            case "H83":
                this.regeneratedAlarm1 =value;
                 break;
            case "H84":
                this.regeneratedAlarm2 = value;
                 break;
            case "H86":
                this.resinVolume =value;
                 break;
            case "H110":
                this.workingMode = value;
                break;
            case "H113":
                this.ResidualWaterProduction1 = value;
                 break;
            case "H114":
                this.ResidualWaterProduction2 = value;
                 break;
            case "H116":
                this.ResidualWaterProduction3 =value;
                 break;
            case "H117":
                this.ResidualWaterProduction4 = value;
                 break;
            case "H119":
                this.WaterConsumption1 = value;
                 break;
            case "H120":
                this.WaterConsumption2 = value;
                 break;
            case "H122":
                this.WaterConsumption3 = value;
                 break;
            case "H123":
                this.WaterConsumption4 =value;
                 break;
            case "H125":
                this.AverageWaterConsumption1 = value;
                 break;
            case "H126":
                this.AverageWaterConsumption2 = value;
                 break;
            case "H128":
                this.AverageWaterConsumption3 = value;
                 break;
            case "H129":
                this.AverageWaterConsumption4 = value;
                 break;
            case "H131":
                this.PeriodicWaterProduction1 = value;
                 break;
            case "H132":
                this.PeriodicWaterProduction2 = value;
                 break;
            case "H134":
                this.PeriodicWaterProduction3 = value;
                 break;
            case "H135":
                this.PeriodicWaterProduction4 = value;
                 break;
            case "H300":
                this.currentFlow_T = value;
                 break;
            case "H301":
                this.regeneratedAlarm_T = value;
                 break;
            case "H302":
                this.ResidualWaterProduction_T = value;
                 break;
            case "H303":
                this.WaterConsumption_T = value;
                 break;
            case "H304":
                this.AverageWaterConsumption_T = value;
                 break;
            case "H305":
                this.PeriodicWaterProduction_T = value;
                 break;
            default:
                break;
        }
    }

    /**
     * Entry point for lists of DeviceDataRespond, keyed by code. The list must be non-null, since
     * the for-each would throw otherwise; an empty list leaves every field unchanged.
     */
    public void setDeviceValue(List<PhnixService.DeviceDataRespond> r) {
        int tem = 0;

        for (PhnixService.DeviceDataRespond u : r) {

            try {
                // Integer.parseInt reports null, blank text, decimals and numbers beyond int range
                // as NumberFormatException, so each of those arrives as 0. For example, "42" gives
                // 42 but "4.2" gives 0.
                tem = Integer.parseInt(u.value);
            } catch (NumberFormatException e) {
                // Resetting tem here matters because it is declared outside the loop. Without the
                // reset, a bad entry would be stored with the previous entry's number.
                tem = 0;
            }

            setDeviceDataPoint(u.code, tem);
        }
    }

    /**
     * Same parsing and dispatch as setDeviceValue, but for ParamBean entries, whose protocol_code
     * plays the role of code. An ArrayList is required here rather than any List.
     */
    public void udataDeviceValue(ArrayList<PhnixService.ParamBean> data) {
        int tem = 0;
        for (PhnixService.ParamBean bean : data) {
            try {
                tem = Integer.parseInt(bean.value);
            }catch (NumberFormatException e) {
                tem = 0;
            }
            // Once it reaches the field, a 0 from a failed parse cannot be told apart from a real
            // reported 0.
            setDeviceDataPoint(bean.protocol_code,tem);
        }

    }
}
