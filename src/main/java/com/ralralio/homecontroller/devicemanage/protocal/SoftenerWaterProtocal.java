package com.ralralio.homecontroller.devicemanage.protocal;

import java.util.ArrayList;

/**
 * Holds the data point codes of the water softener, each written as "H" followed by the data point
 * index. One shared instance is used through getInstance().
 */
public class SoftenerWaterProtocal {

    private static SoftenerWaterProtocal instance;
    /**
     * Synchronized so that two threads calling this at the same time still create only one
     * instance.
     */
    public static synchronized SoftenerWaterProtocal getInstance(){
        if(instance==null)instance=new SoftenerWaterProtocal();
        return instance;
    }

    //数据点协议通用代码 H+数据点值
    public static final String unit="H35";//单位：0-英制；1-公制
    public static final String reNewTime1="H41";//再生时间1 单位：时    有效范围：0-23
    public static final String reNewTime2="H42";//再生时间2 单位：时    有效范围：0-23
    public static final String currentFlow1="H44";//当前流量1 单位：T/H    有效范围：0-255
    public static final String currentFlow2="H45";//当前流量2 单位：T/H    有效范围：0-255
    public static final String addWashTimes="H47";//添加冲洗20次 单位：-    有效范围：0-255
    public static final String backWashIntervalTimes="H50";//反冲洗间隔天数 单位：-    有效范围：0-255
    /**
     * Backwash time is split across two codes: hours in H53 and minutes in H54. For example, 1 and
     * 30 mean 1 h 30 min. The other "1"/"2" time pairs below follow the same hours-then-minutes
     * split.
     */
    public static final String backWashTime1="H53";//反冲洗时间1 单位：时    有效范围：0-255
    public static final String backWashTime2="H54";//反冲洗时间2 单位：分    有效范围：0-255
    public static final String BackwashCountdownTime1="H56";//反冲倒计时 1 单位：时    有效范围：0-255
    public static final String BackwashCountdownTime2="H57";//反冲倒计时 2 单位：分    有效范围：0-255
    public static final String slowWashingTime_of_salt_absorption1="H59";//吸盐后慢冲时间1 单位：时    有效范围：0-255
    public static final String slowWashingTime_of_salt_absorption2="H60";//吸盐后慢冲时间2 单位：分    有效范围：0-255
    public static final String salt_box_water_filling1="H65";//盐箱充水时间1 单位：时    有效范围：0-255
    public static final String salt_box_water_filling2="H66";//盐箱充水时间2 单位：分    有效范围：0-255
    public static final String positive_washing_time1="H71";//正洗时间 1 单位：时    有效范围：0-255
    public static final String positive_washing_time2="H72";//正洗时间 2 单位：分    有效范围：0-255
    public static final String regenerativeIntervalDays="H77";//再生间隔天数 单位：天    有效范围：0-255
    public static final String outputRelay="H80";//输出继电器 单位：-    有效范围：0-1

    public static final String regeneratedAlarm1="H83";//预再生报警 1 单位：升    有效范围：0-255
    public static final String regeneratedAlarm2="H84";//预再生报警 2 单位：升    有效范围：0-255
    public static final String resinVolume="H86";//树脂体积 单位：升    有效范围：0-255
    public static final String workingMode="H110";//工作模式 单位：-    有效范围：0-4
    /**
     * Remaining production is split across four byte-sized codes, each limited to 0-255, so no
     * single code can hold the whole amount.
     */
    public static final String ResidualWaterProduction1="H113";//剩余产水量 1 单位：升    有效范围：0-255
    public static final String ResidualWaterProduction2="H114";//剩余产水量 2 单位：升    有效范围：0-255
    public static final String ResidualWaterProduction3="H116";//剩余产水量 3 单位：升    有效范围：0-255
    public static final String ResidualWaterProduction4="H117";//剩余产水量 4 单位：升    有效范围：0-255

    public static final String WaterConsumption1="H119";//耗水量 1 单位：升    有效范围：0-255
    public static final String WaterConsumption2="H120";//耗水量 2 单位：升    有效范围：0-255
    public static final String WaterConsumption3="H122";//耗水量 3 单位：升    有效范围：0-255
    public static final String WaterConsumption4="H123";//耗水量 4 单位：升    有效范围：0-255
    public static final String AverageWaterConsumption1="H125";//平均耗水量 1 单位：升    有效范围：0-255
    public static final String AverageWaterConsumption2="H126";//平均耗水量 2 单位：升    有效范围：0-255
    public static final String AverageWaterConsumption3="H128";//平均耗水量 3 单位：升    有效范围：0-255
    public static final String AverageWaterConsumption4="H129";//平均耗水量 4 单位：升    有效范围：0-255
    public static final String PeriodicWaterProduction1="H131";//周期产水量 1 单位：升    有效范围：0-255
    public static final String PeriodicWaterProduction2="H132";//周期产水量 2 单位：升    有效范围：0-255
    public static final String PeriodicWaterProduction3="H134";//周期产水量 3 单位：升    有效范围：0-255
    public static final String PeriodicWaterProduction4="H135";//周期产水量 4 单位：升    有效范围：0-255

    /**
     * These codes carry whole values in their own units (L/h, L, T, m3). They are not on the same
     * scale as the 0-255 part codes above.
     */
    public static final String currentFlow_T="H300";//当前流量    Z单位：L/h
    public static final String regeneratedAlarm_T="H301";//预再生报警    单位：L
    public static final String ResidualWaterProduction_T="H302";//剩余产水量 单位：T
    public static final String WaterConsumption_T="H303";//今日耗水量 单位：m3
    public static final String AverageWaterConsumption_T="H304";//平均每日耗水量 单位：m3
    public static final String PeriodicWaterProduction_T="H305";//周期耗水量 单位：m3

    /**
     * Stays null until the first getAllCode() call builds it.
     */
    private ArrayList<String> allStatusCode = null;

    /**
     * Builds the list once and then returns that same list on every call, so a caller that changes
     * it changes what later callers get. The order matches the declaration order above, with the
     * whole-value codes last, and each code appears once.
     */
    public synchronized ArrayList getAllCode(){
        if(allStatusCode == null){
            allStatusCode = new ArrayList<>();
            allStatusCode.add(unit);
            allStatusCode.add(reNewTime1);
            allStatusCode.add(reNewTime2);
            allStatusCode.add(currentFlow1);
            allStatusCode.add(currentFlow2);

            allStatusCode.add(addWashTimes);
            allStatusCode.add(backWashIntervalTimes);
            allStatusCode.add(backWashTime1);
            allStatusCode.add(backWashTime2);
            allStatusCode.add(BackwashCountdownTime1);

            allStatusCode.add(BackwashCountdownTime2);
            allStatusCode.add(slowWashingTime_of_salt_absorption1);
            allStatusCode.add(slowWashingTime_of_salt_absorption2);
            allStatusCode.add(salt_box_water_filling1);
            allStatusCode.add(salt_box_water_filling2);

            allStatusCode.add(positive_washing_time1);
            allStatusCode.add(positive_washing_time2);
            allStatusCode.add(regenerativeIntervalDays);
            allStatusCode.add(outputRelay);
            allStatusCode.add(regeneratedAlarm1);

            allStatusCode.add(regeneratedAlarm2);
            allStatusCode.add(resinVolume);
            allStatusCode.add(workingMode);
            allStatusCode.add(ResidualWaterProduction1);
            allStatusCode.add(ResidualWaterProduction2);

            allStatusCode.add(ResidualWaterProduction3);
            allStatusCode.add(ResidualWaterProduction4);
            allStatusCode.add(WaterConsumption1);
            allStatusCode.add(WaterConsumption2);
            allStatusCode.add(WaterConsumption3);

            allStatusCode.add(WaterConsumption4);
            allStatusCode.add(AverageWaterConsumption1);
            allStatusCode.add(AverageWaterConsumption2);
            allStatusCode.add(AverageWaterConsumption3);
            allStatusCode.add(AverageWaterConsumption4);

            allStatusCode.add(PeriodicWaterProduction1);
            allStatusCode.add(PeriodicWaterProduction2);
            allStatusCode.add(PeriodicWaterProduction3);
            allStatusCode.add(PeriodicWaterProduction4);
            allStatusCode.add(currentFlow_T);

            allStatusCode.add(regeneratedAlarm_T);
            allStatusCode.add(ResidualWaterProduction_T);
            allStatusCode.add(WaterConsumption_T);
            allStatusCode.add(AverageWaterConsumption_T);
            allStatusCode.add(PeriodicWaterProduction_T);
        }
        return allStatusCode;
    }

}
