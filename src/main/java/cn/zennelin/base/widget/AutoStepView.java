/*
 * A four-step progress indicator inflated from a layout. Each step has an icon TextView and a
 * description TextView, found through parallel id arrays. setStepStatus styles one step through
 * the enabled and activated view states and picks its text from statusTxt. toStep and completeAll
 * drive every step through it.
 */
package cn.zennelin.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.R;

public class AutoStepView extends FrameLayout {

    /**
     * Rows are steps and columns follow StepStatus ordinals: 0 NORMAL, 1 ACTIVE, 2 COMPLETE. The
     * row count must match StepE and the two id arrays.
     */
    private static final String[][] statusTxt = {
            {"正在扫描局域网\t\t", "正在扫描局域网\t\t", "扫描完成"},
            {"自动绑定重启网关", "自动绑定重启网关", "自动完成重启完成"},
            {"自动并网", "自动并网", "并网完成"},
            {"自动订阅", "自动订阅", "订阅完成"}
    };

    private final int[] stepIcons = {
            R.id.tv_step_1,
            R.id.tv_step_2,
            R.id.tv_step_3,
            R.id.tv_step_4
    };

    private final int[] stepDescs = {
            R.id.tv_step_desc_1,
            R.id.tv_step_desc_2,
            R.id.tv_step_desc_3,
            R.id.tv_step_desc_4
    };

    public AutoStepView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_auto_step, this);
    }

    /**
     * 默认: 未激活
     * 激活: 高亮显示
     * 完成: 文字和图标灰显
     */
    public enum StepStatus{
        NORMAL,ACTIVE,COMPLETE
    }

    public enum StepE {
        STEP1,STEP2,STEP3,STEP4
    }

    /**
     * index is a StepE ordinal from 0 to 3; anything else overflows the arrays.
     */
    private void setStepStatus(int index,StepStatus status){
        TextView tvIcon = findViewById(stepIcons[index]);
        TextView tvDesc = findViewById(stepDescs[index]);

        // Re-enabling first undoes a gray-out left by an earlier COMPLETE call.
        tvIcon.setEnabled(true);
        tvDesc.setEnabled(true);
        // Example: index 2 with COMPLETE picks statusTxt[2][2], "并网完成".
        tvDesc.setText(statusTxt[index][status.ordinal()]);

        switch (status){
            case NORMAL:
                tvIcon.setActivated(false);
                tvDesc.setActivated(false);
                break;
            case ACTIVE:
                tvIcon.setActivated(true);
                tvDesc.setActivated(true);
                break;
            case COMPLETE:
                // COMPLETE grays the step by disabling it and leaves its activated flag as it was.
                tvIcon.setEnabled(false);
                tvDesc.setEnabled(false);
                break;
        }
    }


    /**
     * 直接完成所有步骤
     */
    public void completeAll(){
        // Iterates up to StepE's size, so every step is marked complete.
        for (int i = 0; i<StepE.values().length; i++){
            setStepStatus(i,StepStatus.COMPLETE);
        }
    }

    /**
     * 转到指定步骤: 在此步骤之前的步骤完成=灰显状态,此步骤激活=高亮
     */
    public void toStep(StepE step){
        // 完成在此步骤之前的步骤
        for (int i = 0; i<step.ordinal(); i++){
            setStepStatus(i,StepStatus.COMPLETE);
        }

        // 未达到的步骤还原初始状态
        for (int i = step.ordinal()+1; i<StepE.values().length; i++){
            // Example: toStep(STEP3) has ordinal 2, so indices 0 and 1 turn COMPLETE, index 3
            // turns NORMAL here, and index 2 is activated last.
            setStepStatus(i,StepStatus.NORMAL);
        }

        // 激活此步骤
        setStepStatus(step.ordinal(),StepStatus.ACTIVE);
    }

}
