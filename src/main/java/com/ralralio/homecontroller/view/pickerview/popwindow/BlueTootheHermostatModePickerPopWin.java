/*
 * Builds a full-screen popup that offers up to six thermostat mode choices. A constructor stores
 * modeGroup, modeCode and optionally pid, then initView uses them to pick which of fifteen mode
 * entries to show. It fills the slots in entry order with an icon, a label and the entry index as
 * a Short tag. Tapping a filled slot passes that index to OnModePickListener.onMOdePickCompleted
 * and calls dismissPopWin, which slides the container down and, when the slide ends, calls
 * onWindowDismiss and then dismiss. showPopWin anchors the window to the bottom of an activity's
 * decor view and slides the container up.
 */
package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.ralralio.homecontroller.R;

/**
 * Slot clicks are wired through lambdas in initView; this class never registers itself as a click
 * listener.
 */
public class BlueTootheHermostatModePickerPopWin extends PopupWindow implements View.OnClickListener {

    // 上下文
    private Context mContext;
    /**
     * 模式选择监听器
     */
    private OnModePickListener mListener;
    private View up_llyt,down_llyt;
    /**
     * Six slot containers and six radio buttons, paired by position; initView makes slot k's
     * container visible and fills its button when it places the k-th shown mode entry.
     */
    private View one_llyt,two_llyt,three_llyt,four_llyt,five_llyt,six_llyt;
    private RadioButton first_rb,second_rb,third_rb,fourth_rb,fifth_rb,sixth_rb;
    private View containerV;
    private View contentView;

    /**
     * modeCode selects a switch case in initView and modeGroup picks the branch inside it: 0 takes
     * the first branch, any other value the else branch. Both are overwritten by every
     * constructor.
     */
    private int modeGroup=-1,modeCode=-1;
    /**
     * Compared with one fixed id in initView to swap some labels; the second constructor replaces
     * this default, and pid must be non-null because equals is called on it.
     */
    private String pid="1008611";
    /**
     * Keeps the default pid, so the label swaps in initView do not apply with this constructor.
     */
    public BlueTootheHermostatModePickerPopWin(Context context, int modeGroup, int modeCode,OnModePickListener listener) {
        mContext = context;
        this.modeGroup=modeGroup;
        this.modeCode=modeCode;
        this.mListener=listener;
        initView();
    }
    /**
     * pid is assigned before initView runs, which matters because initView is where pid is read;
     * changing it later through setPid does not redo the labels.
     */
    public BlueTootheHermostatModePickerPopWin(Context context, int modeGroup, int modeCode,String pid,OnModePickListener listener) {
        mContext = context;
        this.modeGroup=modeGroup;
        this.modeCode=modeCode;
        this.pid=pid;
        this.mListener=listener;
        initView();
    }
    /**
     * Runs once from a constructor: inflates the layout, looks up the slots, works out which mode
     * entries to show, fills the slots, wires the clicks and sets the window properties.
     */
    private void initView(){
        this.contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_thermost_bluetooth_mode, null);
        containerV= contentView.findViewById(R.id.poupwindow_thermostat_blue_container_picker);
        up_llyt=contentView.findViewById(R.id.poupwindow_thermostat_blue_up_llyt);
        down_llyt =contentView.findViewById(R.id.poupwindow_thermostat_blue_down_llyt);
        one_llyt =contentView.findViewById(R.id.poupwindow_thermostat_blue_first_llyt);
        two_llyt=contentView.findViewById(R.id.poupwindow_thermostat_blue_second_llyt);
        three_llyt=contentView.findViewById(R.id.poupwindow_thermostat_blue_third_llyt) ;
        four_llyt=contentView.findViewById(R.id.poupwindow_thermostat_blue_fourth_llyt) ;
        five_llyt=contentView.findViewById(R.id.poupwindow_thermostat_blue_fifth_llyt);
        six_llyt=  contentView.findViewById(R.id.poupwindow_thermostat_blue_sixth_llyt);
        first_rb=(RadioButton)   contentView.findViewById(R.id.poupwindow_thermostat_blue_first_rb);
        second_rb=(RadioButton)   contentView.findViewById(R.id.poupwindow_thermostat_blue_second_rb) ;
        third_rb=(RadioButton)   contentView.findViewById(R.id.poupwindow_thermostat_blue_third_rb);
        fourth_rb=(RadioButton)   contentView.findViewById(R.id.poupwindow_thermostat_blue_fourth_rb) ;
        fifth_rb=(RadioButton)   contentView.findViewById(R.id.poupwindow_thermostat_blue_fifth_rb);
        sixth_rb=(RadioButton)   contentView.findViewById(R.id.poupwindow_thermostat_blue_sixth_rb);

        // Slot arrays in layout order; the fill loop writes slot j for the j-th entry it finds
        // marked in show.
        View[] llyts={one_llyt,two_llyt,three_llyt,four_llyt,five_llyt,six_llyt};
        RadioButton[] rbts={first_rb,second_rb,third_rb,fourth_rb,fifth_rb,sixth_rb};
        //0冷风
        //1低冷
        //2冷风+低冷
        //3除湿
        //4暖风
        //5低暖
        //6暖风+低暖
        //7通风
        //8顶冷
        //9顶冷+低冷
        //10顶暖
        //11顶暖+低暖
        //12冷风+低冷+除湿
        //13速冷
        //14速热
        boolean[] show={false,false,false,false,false,false,false,false,false,false,false,false,false,false,false};
        // rid, txtId and show are parallel arrays indexed by the mode entry numbers 0 to 14 listed
        // above; the fill loop runs over rid.length and uses the same i for show and txtId, so all
        // three must keep the same length and order.
        int[] rid={R.mipmap.icon_lengfeng_nor,R.mipmap.icon_dileng_nor,R.mipmap.icon_lengfengdileng_nor,
                R.mipmap.icon_chushi_nor,
                R.mipmap.icon_nuanfneg_wenkongqi_nor,R.mipmap.icon_dinuan_nor,R.mipmap.icon_nuanfengdinuan_nor,
                R.mipmap.icon_tongfeng_nor,
                R.mipmap.icon_dingleng_nor,R.mipmap.icon_dinglengdileng_nor,
                R.mipmap.icon_dingnuan_nor, R.mipmap.icon_dingnuandinuan_nor,
                R.mipmap.ic_qcb_csdllf_,R.mipmap.suleng_one,R.mipmap.sure_one};
        int[] txtId={R.string.device_control_lengfeng,R.string.device_control_dileng,R.string.device_control_lengfeng_and_dileng,
                R.string.device_control_chushi,
                R.string.device_control_nuanfeng,
                R.string.device_control_dinuan,  R.string.device_control_nuanfenganddinuan,R.string.device_control_tongfeng,
                R.string.device_control_dingleng,R.string.device_control_dingleng_and_dileng,
                R.string.device_control_headnuan, R.string.device_control_dingnuananddinuan,
                R.string.device_control_lengfeng_and_dileng_and_chushi,R.string.device_control_suleng,R.string.device_control_sure  };
        // For that one pid, modeCode 82 gives entries 0 and 4 alternate label strings; their icons
        // and indices stay the same, so the listener still receives 0 or 4.
        if(pid.equals("160898c835f003e9160898c835f0d601")&&modeCode==82){
            txtId[0]=R.string.device_control_zhileng;
            txtId[4]=R.string.device_control_zhire;
        }
        // With the same pid, modeCode 20 to 23 relabels entry 7 only; the tag passed back is still
        // 7.
        if(pid.equals("160898c835f003e9160898c835f0d601")&&(modeCode==20||modeCode==21||modeCode==22||modeCode==23))
            txtId[7]=R.string.device_control_xinfeng;
        // Each case marks entries in show, and many cases add entry 7 after the branch. A modeCode
        // with no case leaves every flag false, so no slot is filled. Cases 0, 1, 80 and 82 mark
        // the same entries; 4, 7 and 22 match one another, as do 5, 8 and 23.
        switch (modeCode){
            case 0:
            case 1:
                if(modeGroup==0){
                    show[0]=true;
                    show[3]=true;
                }else{
                    show[4]=true;
                }
                show[7]=true;
                break;
            case 2:
                if(modeGroup==0){;
                }else{
                    show[5]=true;
                }
                break;
            case 3:
            case 6:
                if(modeGroup==0){
                    show[0]=true;
                    show[3]=true;
                }else{
                    show[5]=true;
                }
                show[7]=true;
                break;
            case 4:
            case 7:
                if(modeGroup==0){
                    show[0]=true;
                    show[3]=true;}
                else{
                    show[4]=true;
                    show[5]=true;
                    show[6]=true;
                }
                show[7]=true;
                break;
            case 5:
            case 8:
                if(modeGroup==0){
                    show[0]=true;
                    show[2]=true;
                    show[3]=true;}
                else{
                    show[4]=true;
                    show[5]=true;
                    show[6]=true;
                }
                show[7]=true;
                break;
            case 9:
                if(modeGroup==0){
                    show[8]=true;
                }else{
                    show[5]=true;
                }
                break;
            case 10:
                if(modeGroup==0){
                    show[8]=true;
                    show[9]=true;
                    show[1]=true;
                }else{
                    show[10]=true;
                    show[11]=true;
                    show[5]=true;
                }
                break;
            case 11:
                if(modeGroup==0){
                    show[8]=true;
                    show[9]=true;
                    show[1]=true;
                }else{
                    show[5]=true;
                }
                break;
            case 12:
                if(modeGroup==0){
                    show[1]=true;
                }else{
                    show[5]=true;
                }
                break;
            case 13:
                if(modeGroup==0){
                    show[8]=true;
                }else{
                    show[10]=true;
                }
                break;
            case 14:
                if(modeGroup==0){
                    show[8]=true;
                }else{
                    show[10]=true;
                    show[11]=true;
                    show[5]=true;
                }
                break;
            case 15:
            case 16:
                if(modeGroup==0){
                    show[0]=true;
                    show[2]=true;
                    show[1]=true;
                    show[3]=true; }
                else{
                    show[4]=true;

                    show[6]=true;
                    show[5]=true;
                }
                show[7]=true;
                break;
            case 18:
            case 19:
                if(modeGroup==0){
                    show[0]=true;
                    show[2]=true;
                    show[3]=true;
                    show[12]=true;}
                else{
                    show[4]=true;

                    show[6]=true;
                    show[5]=true;
                }
                show[7]=true;
                break;
            case 80:
                if(modeGroup==0){
                    show[0]=true;
                    show[3]=true;
                }else{
                    show[4]=true;
                }
                show[7]=true;
                break;
            case 82:
                if(modeGroup==0){
                    show[0]=true;
                    show[3]=true;
                }else{
                    show[4]=true;
                }
                show[7]=true;
                break;
            // Same as case 22 except that entry 14 is added when modeGroup is not 0.
            case 20:
                if(modeGroup==0){
                    show[0]=true;
                    show[3]=true;
                }else{
                    show[4]=true;
                    show[5]=true;
                    show[6]=true;
                    show[14]=true;
                }
                show[7]=true;
                break;
            // Same as case 23 except that entry 13 is added for modeGroup 0 and entry 14
            // otherwise.
            case 21:
                if(modeGroup==0){
                    show[0]=true;
                    show[2]=true;
                    show[3]=true;
                    show[13]=true;
                }else{
                    show[4]=true;
                    show[5]=true;
                    show[6]=true;
                    show[14]=true;
                }
                show[7]=true;
                break;
            case 22:
                if(modeGroup==0){
                    show[0]=true;
                    show[3]=true;
                }else{
                    show[4]=true;
                    show[5]=true;
                    show[6]=true;
                }
                show[7]=true;
                break;
            case 23:
                if(modeGroup==0){
                    show[0]=true;
                    show[2]=true;
                    show[3]=true;
                }else{
                    show[4]=true;
                    show[5]=true;
                    show[6]=true;
                }
                show[7]=true;
                break;
        }
        // 依次填入最多6个可选模式
        int j=0;
        // Walks entries in ascending index, so slots follow entry order whatever order the cases
        // set the flags in; the j<6 check drops any mark past the sixth. Example: modeCode 21 with
        // modeGroup 0 marks 0, 2, 3, 7 and 13, so slots 0 to 4 receive those entries and slot 5
        // keeps the visibility its layout gives it.
        for(int i=0;i<rid.length;i++){
            if(show[i]){
                if(j<6){
                    llyts[j].setVisibility(View.VISIBLE);
                    // Places the icon above the button text; the zeros leave the other three sides
                    // without a drawable.
                    rbts[j].setCompoundDrawablesWithIntrinsicBounds(0,rid[i],0,0);
                    rbts[j].setText(txtId[i]);
                    // The short cast boxes the tag as a Short, which the click lambdas cast back
                    // with (Short); the value is the entry index, not modeCode.
                    rbts[j].setTag((short) i);
                    j++;
                }
            }

        }
        // Each button reports its tag and then starts the dismiss animation; both steps sit inside
        // the null check, so with a null listener a tap neither reports nor closes the window.
        first_rb.setOnClickListener(view -> {
            if (mListener !=null) {
                mListener.onMOdePickCompleted((Short) view.getTag());
                dismissPopWin();
            }
        });
        second_rb.setOnClickListener(view -> {
            if (mListener !=null) {
                mListener.onMOdePickCompleted((Short) view.getTag());
                dismissPopWin();
            }
        });
        third_rb.setOnClickListener(view -> {
            if (mListener !=null) {
                mListener.onMOdePickCompleted((Short) view.getTag());
                dismissPopWin();
            }
        });
        fourth_rb.setOnClickListener(view -> {
            if (mListener !=null) {
                mListener.onMOdePickCompleted((Short) view.getTag());
                dismissPopWin();
            }
        });
        fifth_rb.setOnClickListener(view -> {
            if (mListener !=null) {
                mListener.onMOdePickCompleted((Short) view.getTag());
                dismissPopWin();
            }
        });
        sixth_rb.setOnClickListener(view -> {
            if (mListener !=null) {
                mListener.onMOdePickCompleted((Short) view.getTag());
                dismissPopWin();
            }
        });
        // Tapping the full-screen content root starts the dismiss animation without reporting a
        // choice; onWindowDismiss still fires when the animation ends.
        contentView.setOnClickListener(view -> dismissPopWin());
        // setFocusable lets the popup take input focus while shown, and the MATCH_PARENT width and
        // height below make contentView cover the screen as the tappable backdrop around
        // containerV.
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.FadeInPopWin);
        this.setContentView(contentView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }
    /**
     * 消失动画
     */
    public void dismissPopWin() {
        // Slides containerV down by one full own height (the final 1 is relative to itself) over
        // 400 ms with acceleration; the window stays open until the animation ends.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onWindowDismiss runs before dismiss, so the window is still showing while the
                // listener handles it.
                if (mListener !=null) {
                    mListener.onWindowDismiss();
                }
                dismiss();

            }
        });
        // Only containerV moves; the rest of contentView stays in place until dismiss.
        containerV.startAnimation(trans);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Stores and returns the argument; initView has already read pid in the constructor, so labels
     * already shown are not redone.
     */
    public String setPid(String pid) {
        this.pid = pid;
        return pid;
    }


    /**
     * onMOdePickCompleted receives the entry index 0 to 14 from the slot tag rather than the
     * device modeCode; onWindowDismiss is called at the end of each dismissPopWin animation when a
     * listener is set.
     */
    public interface OnModePickListener {

        /**
         * 模式选择完毕触发
         * @param modeCode 模式代码
         */
        void onMOdePickCompleted(short modeCode);

        /**
         * 窗口消失触发
         */
        void onWindowDismiss();
    }

    /**
     * Shows the window at the bottom of the decor view, then slides containerV up from one own
     * height below into place over 400 ms; a null activity leaves the window hidden.
     */
    public void showPopWin(Activity activity) {
        if (null != activity) {
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            containerV.startAnimation(trans);
        }
    }
}
