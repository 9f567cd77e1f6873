/*
 * Draws a gateway node and its sub-nodes as a diagram the user can pan and pinch-zoom, with arrows
 * between nodes, and lets the user pick a route or inspect a node's routes by touch. Data arrives
 * through setListNodeData, which passes a gateway node and a map of node id to node. onDraw
 * translates by centerX/centerY and scales by rate, then calls drawCircle for the gateway and for
 * each node; drawCircle draws arrows first and the node body after. onTouch drives the display
 * mode in currentCircleStatus: in normal mode a long press enters delete mode, a single tap loads
 * that node's routes into chooseMap and enters show-route mode, and a double tap is reported to
 * the listener. In choose-road mode each tap extends or cuts back a user path kept in chooseMap
 * and clickArrows. Touch points are mapped back into drawing space with the inverse of the onDraw
 * transform.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.jetbrains.annotations.Nullable;

import cn.zennelin.base.toast.T;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.gateway.Arrow;
import com.ralralio.homecontroller.gateway.GateIMAData;
import com.ralralio.homecontroller.gateway.ListNode;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.utils.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers itself as its own touch listener in init, so onTouch receives every gesture and
 * consumes all of them by returning true.
 */
public class RelationShipView extends View implements View.OnTouchListener{

    //画笔

    private Paint mArrowPaint;
    private Paint mTextPaint;
    private Paint mDeviceNamePaint;
    private Paint mDeviceMsgPaint;
    private Paint mCiclePaint;




    //View的宽和高
    public int width, height;
    /**
     * Scale factor applied in onDraw. Pinch and the two button methods keep it within 0.3 to 2.
     */
    private float rate = 1.0f;
    private int lineColor;
    /**
     * Scale at the start of the current pinch. Pinch zoom multiplies it by the ratio of finger
     * distances. It is updated when a finger lifts and by the button methods.
     */
    private float oldRate = 1.0f;
    private int index = -1;
    private int textSize=10;

    /**
     * Reused for drawTextOnPath; drawArrow resets it after each arrow so every label follows only
     * its own segment.
     */
    private   Path pathText=new Path();
    /**
     * Node radius in dp; rPx holds the same radius in pixels and is what hit tests and drawing
     * use.
     */
    private int radius=24;
    private int strong_ring,strong_circle,normal_ring,normal_circle,weak_ring,weak_circle,offline_ring,offline_circle,line_yellow,line_normal;
    /**
     * Set once in init from the UserManager log flag. Enables the touch marker, node id prefixes
     * and arrow debug text.
     */
    private boolean isDebug =false;
    private Context context;

    /**
     * Drawn first and used as the start of every route. It stays null until setListNodeData, and
     * onDraw shows a placeholder until then.
     */
    private  ListNode gateWayListNode;
    /**
     * Insertion order gives route order. In choose-road mode it holds the user's path in tap order
     * (at most five). In show-route mode it holds the nodes of the tapped node's priority and last
     * working routes, plus the tapped node itself.
     */
    private  LinkedHashMap<Integer,ListNode>  chooseMap;
    /**
     * Keyed by node id, this holds every non-gateway node. setListNodeData sets it together with
     * gateWayListNode.
     */
    private  HashMap<Integer,ListNode>  nodeIdTotalMap;

    /**
     * Last pointer position seen by moveAction, truncated to int.
     */
    private int endX, endY;
    //视图的中心坐标的最后记录
    private float centerX, centerY;
    /**
     * Pointer position from which the next pan step is measured. It is reset on down and moved
     * forward only after a step is applied.
     */
    private float startX,startY;
    /**
     * Gesture state, one of NONE, SINGLCLICK, ZOOM or MOVE. ACTION_UP treats the gesture as a tap
     * only if it is still SINGLCLICK.
     */
    private int mStatus;
    public int TouchSlop ;
    /**
     * First node id of the tapped node's last working route. drawArrow uses it to highlight the
     * arrow from id 0 to that node.
     */
    private int workingRouteFirstNodeId=0;
    /**
     * First and last node ids of the priority route shown in show-route mode. The last one is the
     * tapped node's own id.
     */
    private int priorityRouteFirstNodeId =0,priorityRouteLastNodeId=0;
    /**
     * Arrows drawn with the priority style in show-route mode. This is the tapped node's priority
     * route list, or null when the node has no priority route.
     */
    private  List<Arrow> priorityArrows;
    /**
     * One arrow per node in the user's chosen path, in order. The target of the last arrow is the
     * current end of the path, where the next arrow starts.
     */
    private  List<Arrow> clickArrows;

    /**
     * Gesture states held in mStatus.
     */
    private  static  final  int NONE = 0;
    private  static  final  int SINGLCLICK= 1;
    private  static  final  int ZOOM= 2;
    private  static  final  int MOVE= 3;
    /**
     * Delays in ms: a hold longer than longPressTime enters delete mode, and singleClickTime is
     * how long to wait for a second tap.
     */
    private  int longPressTime =450;
    private  int singleClickTime =200;
    private float viewCenterX,viewCenterY;
    /**
     * Current display mode, one of the CS_ mode constants; onDraw and onTouch branch on it.
     */
    private int currentCircleStatus;

    /**
     * Number of taps on the same node within singleClickTime: 0 means idle, 1 means a single tap
     * is pending, 2 means a double tap.
     */
    private  AtomicInteger clickTimes=new AtomicInteger(0);
    /**
     * 选择关联路径
     */
    public static final  int    CS_CHOOSE_ROAD_ARROW = 202;
    /**
     * Style codes passed to drawArrow, not view modes: one for user path arrows and one for
     * priority route arrows.
     */
    public static final  int    CS_SHOW_PIRORITY = 303;
    public static final  int    CS_CHOOSE_ROAD       = 2;


    /**
     * 普通模式
     */
    public static final int CS_NORMAL =1 ;
    /**
     * 显示不能选择的node
     */
    public static final int CS_SHOW_NOIDROAD =3 ;
    /**
     * 删除设备
     */
    public static final int CS_DELETE =5 ;


    /**
     * Node id hit by the first tap. A second tap counts toward a double tap only if it hits this
     * same id.
     */
    public  int firstClickNoid;
    /**
     * True until zoomAcition records the pointer positions for the current gesture; ACTION_UP
     * resets it.
     */
    private boolean zoomFlag=true;
    /**
     * True while the pinch still needs its starting finger distance. It is reset when a finger
     * lifts and on ACTION_UP.
     */
    private boolean isFirst=true;
    /**
     * Last touch-down point mapped into drawing space, used for hit tests on both down and up.
     */
    private float scaledTouchX;
    private float scaledTouchY;
    private Handler mHandler;
    /**
     * Sizes converted once in init from the dp value in each name to pixels.
     */
    public  int r2;//2dp
    public  int r8;
    public  int r16;
    public  int r10;
    public  int r13;
    public  int r22;
    public  int r19;
    public  int rPx;
    /**
     * Midpoint of the two pointers, in px relative to the center and multiplied by rate. It is
     * captured once per gesture in zoomAcition.
     */
    private int scaleX;
    private int scaleY;
   private int  firstPointerX;
    private int  secondPointerX;
    private int  firstPointerY;
    private int  secondPointerY;
    /**
     * Finger distance at the start of the pinch, the baseline for the zoom ratio.
     */
    private float oldLineDistance;

    /**
     * Passes to the three-argument constructor so init runs on every construction path.
     */
    public RelationShipView(Context context) {
        this(context, null);
    }
    public RelationShipView(Context context, @Nullable AttributeSet attrs) {  //xml布局使用时调用此方法
        this(context, attrs, 0);
    }


    /**
     * Stores the context before init, because init reads resources and the touch slop through it.
     */
    public RelationShipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) { //需要设置style时调用此方法
        super(context, attrs, defStyleAttr);

        this.context=context;
        init();
    }

    /**
     * Builds paints, pixel sizes and colors, and creates chooseMap and clickArrows.
     * gateWayListNode, nodeIdTotalMap and priorityArrows stay null until later calls.
     */
    private void init() {
        if (UserManager.getInstance().getIsLog()==1) {
            isDebug = true;
        }
        // Created on the constructing thread. All long-press and tap-decision runnables go here,
        // so removeCallbacksAndMessages(null) cancels every pending one at once.
        mHandler=new Handler();
        TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        currentCircleStatus = CS_NORMAL;
        lineColor = Color.parseColor("#5685BE");
        mArrowPaint = new Paint();
        mArrowPaint.setColor(lineColor);
        mArrowPaint.setStyle(Paint.Style.STROKE);
        mArrowPaint.setAntiAlias(true);
        mArrowPaint.setStrokeWidth(ToolUtil.dp2px(getContext(), 1));

        mCiclePaint = new Paint();
        mCiclePaint.setStyle(Paint.Style.STROKE);
        mCiclePaint.setAntiAlias(true);
        mCiclePaint.setStrokeWidth(ToolUtil.dp2px(context, 1));

        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(ToolUtil.dp2px(getContext(), textSize));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);


        mDeviceNamePaint = new Paint();
        mDeviceNamePaint.setTextAlign(Paint.Align.CENTER);
        mDeviceNamePaint.setTextSize(ToolUtil.dp2px(getContext(), textSize));
        mDeviceNamePaint.setAntiAlias(true);
        mDeviceNamePaint.setColor(Color.WHITE);
        mDeviceNamePaint.setStyle(Paint.Style.FILL);

        mDeviceMsgPaint = new Paint();
        mDeviceMsgPaint.setTextAlign(Paint.Align.CENTER);
        mDeviceMsgPaint.setTextSize(ToolUtil.dp2px(getContext(), textSize));
        mDeviceMsgPaint.setAntiAlias(true);
        mDeviceMsgPaint.setColor(Color.parseColor("#B0C9E3"));
        mDeviceMsgPaint.setStyle(Paint.Style.FILL);
        this.setOnTouchListener(this);

        r2      = ToolUtil.dp2px(context, 2);
        r8     = ToolUtil.dp2px(context, 8);
        r16 = ToolUtil.dp2px(context, 16);
        r10 = ToolUtil.dp2px(context, 10);
        r13   = ToolUtil.dp2px(context, 13);
        r22 = ToolUtil.dp2px(context, 22);
        r19= ToolUtil.dp2px(context, 19);
        // Pixel radius used for hit tests and for cutting arrows at circle edges. setRadius
        // recomputes it.
        rPx=ToolUtil.dp2px(context,radius);
        //颜色
        strong_ring =  context.getResources().getColor(R.color.diagnosis_strong_ring);
        strong_circle=  context.getResources().getColor(R.color.diagnosis_strong_circle);
        normal_ring =  context.getResources().getColor(R.color.diagnosis_normal_ring);
        normal_circle=  context.getResources().getColor(R.color.diagnosis_normal_circle);
        weak_ring =  context.getResources().getColor(R.color.diagnosis_weak_ring);
        weak_circle=  context.getResources().getColor(R.color.diagnosis_weak_circle);
        offline_ring =  context.getResources().getColor(R.color.diagnosis_offline_ring);
        offline_circle =context.getResources().getColor(R.color.diagnosis_offline_circle);
        line_yellow =context.getResources().getColor(R.color.diagnosis_line_yellow_color);
        line_normal =context.getResources().getColor(R.color.diagnosis_line_normal_color);

        // Insertion order matters: it gives chosen nodes their path order.
        chooseMap = new LinkedHashMap<Integer, ListNode>(8);
        clickArrows=new ArrayList<>();


    }



    /**
     * Translates to the center, then scales about the new origin, so node coordinates are offsets
     * from the center and zoom pivots on the center point, not on the fingers. The gateway is
     * drawn before the other nodes in map order.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        if(gateWayListNode!=null){
        canvas.translate(centerX, centerY);
            canvas.scale(rate,rate,0,0);
        drawCircle(canvas,gateWayListNode);
        for (Map.Entry<Integer, ListNode> stringListEntry : nodeIdTotalMap.entrySet()) {
            drawCircle(canvas, stringListEntry.getValue());
        }
            if(isDebug) {
                // Debug marker at the last touch, in drawing space, with radius 10 before scaling.
                canvas.drawCircle(scaledTouchX,scaledTouchY, 10, mCiclePaint);
            }

    }else{
        // With no data, a fixed message is drawn at the view center with no scaling.
        canvas.translate(width/2,height/2);
            canvas.drawText("数据异常",0f,0f,mDeviceNamePaint);
        }

        }

    /**
     * Returns the live map rather than a copy, so changes made by a caller change what is drawn
     * and what later taps see.
     */
    public LinkedHashMap<Integer, ListNode> getChooseMap() {
        return chooseMap;
    }



    /**
     * Resets the user path and the priority route state. It does not redraw and does not reset the
     * chooseIndex stored on nodes.
     */
    public void  clearClickMapData(){
        clickArrows.clear();
        chooseMap.clear();;
        priorityRouteFirstNodeId=0;
        priorityRouteLastNodeId=0;
        priorityArrows=null;

    }

    /**
     * Only choose-road and normal modes trigger a redraw here. Other modes show up on the next
     * draw.
     */
    public void setCurrentState(int state) {
        this.currentCircleStatus = state;

        if(currentCircleStatus ==RelationShipView.CS_CHOOSE_ROAD||currentCircleStatus ==RelationShipView.CS_NORMAL)
        {

            invalidate();

        }
    }

    public int getCurrentCircleStatus() {
        return currentCircleStatus;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    private OnItemClickListener clickListener;

    /**
     * Tap handling is split across events: choose-road and delete taps act on ACTION_DOWN, while
     * normal-mode taps are decided on ACTION_UP through a delayed runnable.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking strips the pointer index, so ACTION_POINTER_DOWN/UP match for any finger.
        int action = event.getAction()&MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下屏幕,仅发生第一次触碰
                startX = event.getX();
                startY = event.getY();
                mStatus = SINGLCLICK;
                // Inverse of the onDraw transform. Example: center (500,800), rate 2, touch
                // (600,800) gives (50,0) in drawing space.
                scaledTouchX =(startX-centerX)/rate;
                scaledTouchY = (startY-centerY)/rate;
                if(null==nodeIdTotalMap){
                    break;
                }
                // Holding on a node schedules the switch to delete mode. A pan past the slop, a
                // second finger, or the handler being cleared in the ACTION_UP tap logic cancels
                // it before longPressTime.
                if(currentCircleStatus==RelationShipView.CS_NORMAL) {
                    for (Map.Entry<Integer, ListNode> stringListEntry : nodeIdTotalMap.entrySet()) {
                        if (stringListEntry.getValue().isInArea(scaledTouchX, scaledTouchY,rPx)) {
                            // 长按进入删除模式
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clickTimes.set(0);
                                    currentCircleStatus=RelationShipView.CS_DELETE;
                                    if(clickListener!=null) {
                                        clickListener.viewCurrentStateNotify(currentCircleStatus);
                                    }
                                    invalidate();
                                }
                            }, longPressTime);
                            // This break leaves only the loop. The mode check below still runs,
                            // but the mode is still CS_NORMAL because the runnable has not fired.
                            break;
                        }
                    }
                }

                // In these modes a hit on a node is acted on at once on touch down; only the first
                // node whose area contains the point is used.
                if(currentCircleStatus ==RelationShipView.CS_CHOOSE_ROAD||currentCircleStatus==RelationShipView.CS_DELETE)
                {

                    for (Map.Entry<Integer, ListNode> stringListEntry : nodeIdTotalMap.entrySet()) {
                        if (stringListEntry.getValue().isInArea(scaledTouchX, scaledTouchY,rPx)) {
                            if(currentCircleStatus ==RelationShipView.CS_CHOOSE_ROAD) {
                                ListNode currentNode = stringListEntry.getValue();

                                // Tapping a chosen node cuts the path back: arrows are removed
                                // from the end, and their targets removed from chooseMap, up to
                                // and including the arrow into the tapped node. Example: path
                                // A,B,C,D and a tap on B leaves A.
                                if (chooseMap.containsKey(stringListEntry.getKey())) {
                                    currentNode.setChooseIndex(-1);
                                    // 从末尾开始移除箭头，直到点击的节点
                                    ArrayList<Arrow> rArrowList = new ArrayList<>();
                                    for (int j = clickArrows.size() - 1; j >= 0; j--) {
                                        Arrow arrow = clickArrows.get(j);
                                        rArrowList.add(arrow);
                                        chooseMap.remove(arrow.getToNodeId());
                                        if (arrow.getToNodeId() == stringListEntry.getKey()) {
                                            break;
                                        }


                                    }
                                    clickArrows.removeAll(rArrowList);

                                } else {

                                    // A size above 4 means five nodes are already chosen, so a
                                    // sixth is refused with a toast.
                                    if (chooseMap.size() > 4) {
                                        T.showShort(context, "最多选择五个");
                                    } else {
                                        chooseMap.put(stringListEntry.getKey(), currentNode);
                                        // One-based position in the path, drawn in the node's
                                        // badge in choose-road mode.
                                        currentNode.setChooseIndex(chooseMap.size());
                                        ListNode fromNode = null;
                                        // The first arrow starts at the gateway; each later one
                                        // starts at the target of the previous arrow.
                                        if (clickArrows.size() == 0) {
                                            fromNode = gateWayListNode;
                                        } else {
                                            int fromNodeId = clickArrows.get(clickArrows.size() - 1).getToNodeId();
                                            fromNode = nodeIdTotalMap.get(fromNodeId);

                                        }
                                        //得到极坐标中的角度
                                        double angle = Math.atan2(currentNode.getY() - fromNode.getY(), currentNode.getX() - fromNode.getX());
                                        Arrow arrow = new Arrow();
                                        int length = (int) Math.sqrt(Math.pow(currentNode.getY() - fromNode.getY(), 2) + Math.pow(currentNode.getX() - fromNode.getX(), 2));
                                        arrow.setLength(length);
                                        // Start and end are pulled in by rPx so the arrow runs
                                        // between circle edges. Example: from (0,0) to (100,0)
                                        // with rPx 48 gives length 100, start (48,0) and end
                                        // (52,0).
                                        float startX = (float) (rPx * Math.cos(angle)) + fromNode.getX();
                                        float startY = (float) (rPx * Math.sin(angle)) + fromNode.getY();
                                        arrow.setStartX(startX);
                                        arrow.setStartY(startY);
                                        float endX = (float) ((arrow.getLength() - rPx) * Math.cos(angle)) + fromNode.getX();
                                        float endY = (float) ((arrow.getLength() - rPx) * Math.sin(angle)) + fromNode.getY();
                                        arrow.setEndX(endX);
                                        arrow.setEndY(endY);
                                        arrow.setRouteType(Arrow.userChooseRoute);
                                        arrow.setToNodeId(currentNode.getData().getNodeId());
                                        // fromNodeId is set only when the from node carries data.
                                        if (fromNode.getData() != null) {
                                            arrow.setFromNodeId(fromNode.getData().getNodeId());
                                        }

                                        clickArrows.add(arrow);

                                    }

                                }

                                // The listener is told on every choose-road tap on a node: add,
                                // cut back, or refused at the limit.
                                if(clickListener!=null)
                                    clickListener.itemClick(stringListEntry.getValue());
                                invalidate();
                            }else if(currentCircleStatus==RelationShipView.CS_DELETE) {
                                if(clickListener!=null) {
                                    clickListener.itemClick(stringListEntry.getValue());
                                }
                                invalidate();
                            }

                            break;
                        }

                    }

                }
                break;
            // A second finger cancels any pending long press or tap decision and starts a zoom
            // from the last saved scale.
            case MotionEvent.ACTION_POINTER_DOWN:
                // 移动过程中又有手指按下屏幕
                mHandler.removeCallbacksAndMessages(null);
                if(event.getPointerCount()>1) {
                    if (mStatus != ZOOM) {
                        mStatus = ZOOM;
                    }
                    rate =oldRate;

                }

                break;
            // Two or more fingers zoom. One finger pans only if this gesture has not zoomed, so
            // lifting one finger of a pinch does not start a pan.
            case MotionEvent.ACTION_MOVE:
                if(event.getPointerCount()>1) {
                    mStatus = ZOOM;
                    zoomAcition(event);
                } else {
                    if (mStatus != ZOOM) {
                        moveAction(event);
                    }
                }

                break;
            // Saving oldRate lets the next pinch build on this one. Setting isFirst makes it
            // measure a new baseline distance.
            case MotionEvent.ACTION_POINTER_UP:
                // 未缩放时恢复为初始模式NONE，并记录当前缩放比例
                if (mStatus != ZOOM) {
                    mStatus = NONE;
                }
                oldRate = rate;
                isFirst = true;
                break;

            case MotionEvent.ACTION_UP:
                // 手指离开屏幕时将临时值还原
                if (mStatus == SINGLCLICK) {

                    if(currentCircleStatus==RelationShipView.CS_NORMAL) {

                        if (null != nodeIdTotalMap) {
                        for (Map.Entry<Integer, ListNode> stringListEntry : nodeIdTotalMap.entrySet()) {

                            if (stringListEntry.getValue().isInArea(scaledTouchX, scaledTouchY, rPx)) {
                                // A second tap is counted only if it hits the same node as the
                                // first. A tap on another node while a decision is pending is
                                // ignored.
                                if(clickTimes.get()==1) {
                                    if(firstClickNoid==stringListEntry.getKey()){
                                        clickTimes.incrementAndGet();
                                    }

                                }
                                 else if(clickTimes.get()==0){
                                    mHandler.removeCallbacksAndMessages(null);
                                    clickTimes.set(1);
                                    firstClickNoid=stringListEntry.getKey();
                                    // 延时判断单击或双击
                                    mHandler.postDelayed(()->{
                                        // Clears the handler queue first so no long press
                                        // scheduled by a second tap can still fire.
                                        mHandler.removeCallbacksAndMessages(null);
                                        // Single tap: switch to show-route mode and rebuild
                                        // chooseMap from the node's priority route and last
                                        // working route.
                                        if(clickTimes.get()==1){

                                            currentCircleStatus=RelationShipView.CS_SHOW_NOIDROAD;
                                            final ListNode finalStringListEntry = stringListEntry.getValue();
                                            GateIMAData.ImaInformationListBean data = finalStringListEntry.getData();
                                            chooseMap.clear();

                                            //优先路径
                                            String priorityRoute = data.getPriorityRoute();
                                            if(!TextUtils.isEmpty(priorityRoute)) {
                                                String[] prStrArray = priorityRoute.split(",");
                                                if(prStrArray.length>0) {
                                                    ArrayList<Arrow> prList = finalStringListEntry.getPriorityRouteList();
                                                    // If the node already holds priority arrows, they
                                                    // are reused and only chooseMap is refilled.
                                                    // Otherwise arrows are built hop by hop below and
                                                    // appended to the node's list.
                                                    if((null!=prList&&prList.size()>0)){
                                                        priorityArrows=prList;
                                                        priorityRouteFirstNodeId=prList.get(0).getToNodeId();
                                                        for (int j = 0; j < prStrArray.length; j++) {
                                                            int noidInt=0;
                                                            noidInt = Integer.parseInt(prStrArray[j]);

                                                            ListNode listNode = nodeIdTotalMap.get(noidInt);

                                                            // Ids of zero or less are skipped.
                                                            if(noidInt>0 ){
                                                                chooseMap.put(noidInt, listNode);
                                                            }

                                                        }
                                                    }else{

                                                        // Hops start at the gateway, and fromNode advances
                                                        // only past ids found in nodeIdTotalMap, so an
                                                        // unknown id is bridged over.
                                                        ListNode fromNode= gateWayListNode;
                                                        for (int j = 0; j < prStrArray.length; j++)
                                                        {
                                                            int noidInt=0;
                                                            noidInt = Integer.parseInt(prStrArray[j]);
                                                            if(j==0){
                                                                priorityRouteFirstNodeId =noidInt;
                                                            }
                                                            if(noidInt>0 ){
                                                                ListNode listNode = nodeIdTotalMap.get(noidInt);
                                                                chooseMap.put(noidInt, listNode);
                                                                if(listNode!=null){
                                                                    calcuationPrRoad(finalStringListEntry, fromNode, listNode);
                                                                    fromNode=listNode;
                                                                }


                                                            }

                                                        }
                                                        // Final hop from the last route node into the tapped
                                                        // node itself.
                                                        calcuationPrRoad(finalStringListEntry, fromNode, finalStringListEntry);

                                                        priorityArrows=prList;
                                                    }


                                                }
                                                else{
                                                    priorityArrows=null;
                                                    priorityRouteFirstNodeId =0;
                                                }

                                            }
                                            else{
                                                priorityArrows=null;
                                                priorityRouteFirstNodeId =0;
                                            }
                                            // The tapped node is the last node of its own priority
                                            // route, so drawArrow also highlights an arrow from id
                                            // 0 straight to it.
                                            priorityRouteLastNodeId =data.getNodeId();

                                            //上次的路径
                                            String lastWorkingRoute = data.getLastWorkingRoute();
                                            workingRouteFirstNodeId =0;
                                            if(!TextUtils.isEmpty(lastWorkingRoute)) {
                                                String[] str = lastWorkingRoute.split(",");
                                                if(str.length>0) {
                                                    for (int j = 0; j < str.length; j++) {
                                                        int noidInt=0;

                                                        noidInt = Integer.parseInt(str[j]);
                                                        if(j==0){
                                                            workingRouteFirstNodeId =noidInt;
                                                        }

                                                        if(noidInt>0 ){
                                                            ListNode listNode = nodeIdTotalMap.get(noidInt);
                                                            if(listNode!=null)
                                                            {
                                                                chooseMap.put(noidInt, listNode);
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                            // The tapped node goes in last so it is drawn as part
                                            // of the route.
                                            chooseMap.put(stringListEntry.getKey(), finalStringListEntry);

                                            if(clickListener!=null) {
                                                clickListener.viewCurrentStateNotify(currentCircleStatus);
                                            }

                                            invalidate();
                                            firstClickNoid=0;
                                            clickTimes.set(0);

                                        }
                                        else if(clickTimes.get()==2){
                                            if (stringListEntry.getValue().getDeviceMac() == null) {
                                                firstClickNoid=0;
                                                clickTimes.set(0);
                                                return;
                                            }
                                            if(clickListener!=null)
                                                clickListener.itemDoubleClick(stringListEntry.getValue());
                                            firstClickNoid=0;
                                            clickTimes.set(0);
                                        }
                                    },singleClickTime);

                                }
                                // Only the first node hit is used; a tap outside every node does
                                // nothing in normal mode.
                                break;
                            }

                        }
                        }


                    }


                }else {
                    // After a pan or zoom, pending runnables are dropped so the gesture is not
                    // read as a tap or long press.
                    mHandler.removeCallbacksAndMessages(null);
                }

                // Per-gesture state is reset so the next touch starts a new tap, pan or pinch.
                isFirst=true;
                oldRate =rate;
                mStatus = NONE;
                zoomFlag=true;
                index =-1;
                break;
        }
        return true;
    }

    /**
     * The first call in a gesture records the pointers and their midpoint. With exactly two
     * pointers, the next event sets the baseline distance and later events set rate from it.
     * Example: oldRate 1, baseline 200 px, now 300 px gives 1.5; at 700 px it gives 3.5, clamped
     * to 2.
     */
    private void zoomAcition(MotionEvent event) {

        if(zoomFlag){
            firstPointerX = (int) ((event.getX(0)-centerX)*rate);
             firstPointerY = (int) ((event.getY(0)-centerY)*rate);
             secondPointerX = (int) ((event.getX(1)-centerX)*rate);
             secondPointerY = (int) ((event.getY(1)-centerY)*rate);
            //min rate=0.3f---max rate=2.0f
            scaleX = (secondPointerX + firstPointerX) / 2;
            scaleY = (secondPointerY + firstPointerY) / 2;
            zoomFlag=false;
        }
        // With three or more fingers the scale does not change.
        if(event.getPointerCount()==2){

            if(isFirst){
                oldLineDistance = (float) Math.sqrt(Math.pow(event.getX(1)-event.getX(0), 2)+Math.pow(event.getY(1)-event.getY(0), 2));
                isFirst=false;
            }
            else {
                float currentDistance = (float) Math.sqrt(Math.pow(event.getX(1)-event.getX(0), 2)+Math.pow(event.getY(1)-event.getY(0), 2));
                rate = oldRate * currentDistance / oldLineDistance;

                // Clamped to the same range as the zoom buttons.
                if (rate <= 0.3) {
                    rate = 0.3f;
                } else if(rate>2){
                    rate=2f;
                }

                invalidate();

            }
        }
    }

    /**
     * A pan step applies only once the pointer has moved more than TouchSlop on either axis since
     * the last applied step. The view then shifts by half the movement, so content moves at half
     * finger speed; for example, 40 px to the right adds 20 to centerX.
     */
    private void moveAction(MotionEvent event){
        endX = (int) event.getX();
        endY = (int) event.getY();
        if(Math.abs(endY - startY) > TouchSlop || Math.abs(endX - startX) >TouchSlop) {
            mStatus = MOVE;
           
            // Entering MOVE cancels any pending long press or tap decision.
            mHandler.removeCallbacksAndMessages(null);
            if(endX>startX){
                centerX += (endX - startX) / 2;
            }else{
                centerX-= (startX-endX) / 2;
            }

            if(endY>startY){
                centerY+= (endY - startY) / 2;
            }else{
                centerY-= (startY-endY) / 2;
            }

            startX = endX;
            startY = endY;
            invalidate();
            }

    }
    /**
     * Every measure pass puts the center back at the view's middle, which drops any pan done so
     * far.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//保持系统的测量结果
        //拿到系统测量后的宽高
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        viewCenterX=width/2;
        viewCenterY=height/2;
        centerY= height/2;
        centerX= width/2;


    }

    public int getRadius() {
        return radius;
    }

    /**
     * Takes a dp value. Hit tests use the new pixel radius right away, but arrows already built
     * keep their old trimming.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        rPx=ToolUtil.dp2px(context,radius);
        invalidate();

    }





    /**
     * Draws the node's outgoing arrows in the current mode, then the mode's overlay arrows, then
     * the node body. The overlay arrows do not depend on the node, so they are drawn again on
     * every call.
     */
    public void drawCircle(Canvas canvas,ListNode node){
        if(null!=node.getOutArrows()&&node.getOutArrows().size()>0){
            for (Arrow arrow:node.getOutArrows()) {
                drawArrow(arrow,canvas, currentCircleStatus);
            }

        }

        if(currentCircleStatus ==RelationShipView.CS_CHOOSE_ROAD){
            if(clickArrows.size()>0){
                for (Arrow arrow:clickArrows) {
                    drawArrow(arrow,canvas,RelationShipView.CS_CHOOSE_ROAD_ARROW);
                }
            }
        }else if(currentCircleStatus==RelationShipView.CS_SHOW_NOIDROAD){
            if(null!=priorityArrows&&priorityArrows.size()>0) {
                for (Arrow arrow : priorityArrows) {
                    drawArrow(arrow, canvas, RelationShipView.CS_SHOW_PIRORITY);
                }
            }
        }

        // Level 0 is the gateway: it is drawn from a bitmap, with a "0" badge in choose-road mode
        // to mark the start of the path.
        if(node.getLevel()==0){
            RectF rectF ;
            Bitmap bitmap ;
            if(currentCircleStatus==RelationShipView.CS_CHOOSE_ROAD){
                mCiclePaint.setAlpha(255);
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_gateway_choose);
                // Choose-road icon box is 44 by 38 dp around the node; the normal icon box below
                // is 48 by 40 dp.
                rectF = new RectF(node.getX()-r22,node.getY()-r19, node.getX()+r22,node.getY()+r19);
                canvas.drawBitmap(bitmap, new Rect(0, 0,bitmap.getWidth(), bitmap.getHeight()), rectF,mCiclePaint);
                mCiclePaint.setColor(context.getResources().getColor(R.color.diagnosis_choose_blue));
                mCiclePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(node.getX(), node.getY(), r8, mCiclePaint);
                mTextPaint.setColor(context.getResources().getColor(R.color.diagnosis_choose_textcolor));
                canvas.drawText("0", node.getX(), node.getY()+2*r2, mTextPaint);
            }else {
                mCiclePaint.setAlpha(255);
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_gateway_nornal);
                rectF = new RectF(node.getX()-12*r2,node.getY()-10*r2, node.getX()+12*r2,node.getY()+10*r2);
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rectF,mCiclePaint);
            }

            // The label sits below the icon, rPx plus 8 dp under the center.
            drawPositionText(canvas, mDeviceNamePaint, "网关", node.getX(), node.getY()+rPx+r8);
        }else{
            // A node without data is looked up as id 0.
            int noid=0;

            if(node.getData()!=null) {
                noid= node.getData().getNodeId();
            }
            int netHeathMark;
            int primaryColor;
            int secondaryColor;
            // In choose-road mode, chosen nodes get the chosen bitmap and a blue badge with their
            // path position; other nodes are drawn normally.
            if(currentCircleStatus==RelationShipView.CS_CHOOSE_ROAD) {
                if(chooseMap.get(noid)!=null)
                {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_sub_device_choose);
                    final RectF rectF = new RectF(node.getX() - rPx, node.getY() - rPx, node.getX() + rPx, node.getY() + rPx);
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rectF, mCiclePaint);
                    drawDeviceName(canvas, node, node.getDeviceName());
                    mCiclePaint.setColor(context.getResources().getColor(R.color.diagnosis_choose_blue));

                    mCiclePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(node.getX(), node.getY(), r8, mCiclePaint);
                    // The text size set here stays on mTextPaint; drawArrow sets its own size each
                    // time, so arrows are not affected.
                    mTextPaint.setTextSize(r10);

                    mTextPaint.setColor(context.getResources().getColor(R.color.diagnosis_choose_textcolor));
                    canvas.drawText(node.getChooseIndex()+"" , node.getX(), node.getY()+2*r2, mTextPaint);

                }else{
                    drawNormalCicle(canvas, node, rPx);
                    drawDeviceName(canvas, node, node.getDeviceName());
                }
                drawDeviceMsg(canvas, node);

            }else if(currentCircleStatus==RelationShipView.CS_SHOW_NOIDROAD){


                if(chooseMap.get(noid)!=null)
                {
                    drawNormalCicle(canvas, node, rPx);
                    drawDeviceName(canvas, node, node.getDeviceName());
                    drawDeviceMsg(canvas, node);

                }else{
                    // Health mark 3 uses the strong colors, 2 the normal colors and any other
                    // value the weak colors. Any state other than 3 uses the offline colors
                    // instead.
                    netHeathMark = node.getData().getNetworkHeathMark(); // 1：弱 2：一般 3：极强
                    if(node.getData().getState()==3){
                        if(netHeathMark==3){
                            primaryColor = strong_ring;
                            secondaryColor = strong_circle;
                        }else if(netHeathMark==2){
                            primaryColor = normal_ring;
                            secondaryColor = normal_circle;
                        }else{
                            primaryColor = weak_ring;
                            secondaryColor = weak_circle;
                        }
                    }else{
                        primaryColor = offline_ring;
                        secondaryColor = offline_circle;
                    }
                    mCiclePaint.setStyle(Paint.Style.FILL);
                    mCiclePaint.setColor(secondaryColor);
                    mCiclePaint.setAlpha(51);
                    canvas.drawCircle(node.getX(), node.getY(), rPx, mCiclePaint);
                    mCiclePaint.setStyle(Paint.Style.STROKE);
                    mCiclePaint.setColor(primaryColor);
                    mCiclePaint.setAlpha(51);
                    canvas.drawCircle(node.getX(), node.getY(), rPx, mCiclePaint);
                }
            } else{
                drawNormalCicle(canvas, node,rPx);
                drawDeviceName(canvas, node, node.getDeviceName());
                // Delete mode adds a 13 dp badge at the top right of each node.
                if(currentCircleStatus==RelationShipView.CS_DELETE){
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_diagnose_delete);
                    RectF rectF = new RectF(node.getX()+5*r2,node.getY()-rPx,  node.getX()+5*r2+r13,node.getY()-rPx+r13);
                    canvas.drawBitmap(bitmap, new Rect(0, 0,bitmap.getWidth(), bitmap.getHeight()), rectF,mCiclePaint);
                }
                drawDeviceMsg(canvas, node);
            }

        }


    }

    /**
     * Picks colors from the health mark, then draws a filled circle and a ring. Any state other
     * than 3 uses offline colors and adds a pill-shaped label, unless the name is null or "无订阅".
     */
    private void drawNormalCicle(Canvas canvas, ListNode node,float radius) {
        int netHeathMark = node.getData().getNetworkHeathMark(); // 1：弱 2：一般 3：极强
        int primaryColor;
        int secondaryColor;
        if(netHeathMark==3){
            primaryColor = strong_ring;
            secondaryColor = strong_circle;
        } else if(netHeathMark==2){
            primaryColor = normal_ring;
            secondaryColor = normal_circle;
        }else{
            primaryColor = weak_ring;
            secondaryColor = weak_circle;
        }


        // The alpha is reset to full because the show-route branch leaves the shared paint at 51.
        mCiclePaint.setAlpha(255);
        if(node.getData().getState()==3){
            mCiclePaint.setStyle(Paint.Style.FILL);
            mCiclePaint.setColor(secondaryColor);
            canvas.drawCircle(node.getX(), node.getY(), radius, mCiclePaint);
            mCiclePaint.setStyle(Paint.Style.STROKE);
            mCiclePaint.setColor(primaryColor);
            canvas.drawCircle(node.getX(), node.getY(), radius, mCiclePaint);
        }else{
            primaryColor = offline_ring;
            secondaryColor = offline_circle;
            mCiclePaint.setStyle(Paint.Style.FILL);
            mCiclePaint.setColor(secondaryColor);
            canvas.drawCircle(node.getX(), node.getY(), radius, mCiclePaint);
            mCiclePaint.setStyle(Paint.Style.STROKE);
            mCiclePaint.setColor(primaryColor);
            canvas.drawCircle(node.getX(), node.getY(), radius, mCiclePaint);
            if(node.getDeviceName()!=null&&!node.getDeviceName().equals("无订阅")){
                mCiclePaint.setColor(context.getResources().getColor(R.color.diagnosis_offline_bg));
                mCiclePaint.setStyle(Paint.Style.FILL);


             // The pill is 32 dp wide and 13 dp tall, straddling the top of the circle. A corner
             // radius of half the height makes its ends fully round.
             canvas.drawRoundRect(node.getX()-r16,node.getY()-radius-r2,node.getX()+r16,node.getY()-radius+r13-r2, r13/2f, r13/2f, mCiclePaint);

            mTextPaint.setTextSize(6*r2);
            mTextPaint.setColor(Color.WHITE);
            canvas.drawText("离线", node.getX(), node.getY()-radius+r8, mTextPaint);
            }

        }

    }
    /**
     * The arrowhead is two short lines from points behind the tip. Each point is the end point
     * minus the shaft vector, rotated by plus or minus the head angle and rescaled to the head
     * length. Color and label depend on circleState.
     */
    public void  drawArrow(Arrow arrow, Canvas canvas,int circleState)
    {

            //确定直角三点形的角度
            double angle;
            // An angle of atan(2/3) and a length of sqrt(208) put each head corner 12 px back
            // along the shaft and 8 px to its side, since 12²+8²=208 and 8/12=2/3.
            angle = Math.atan(2.0/3);
            double length=  Math.sqrt(16*13);
            int startX =0 ,startY=0;
            // The shaft vector is truncated to int before rotation, because rotateVec takes ints.
            int y2 = (int) (arrow.getEndY() - arrow.getStartY());
            int x2=(int) (arrow.getEndX() - arrow.getStartX());

            double[] result;
                 result = rotateVec(x2,y2, angle, true, length);

            double     x11 = arrow.getEndX() -result[0];
            double     y11 = arrow.getEndY() -result[1];
            double[] result2 = rotateVec(x2,y2, -angle, true, length);
            double    x21 = arrow.getEndX() -result2[0];
            double    y21 = arrow.getEndY() -result2[1];

            String text="";
        startX = Double.valueOf(x11).intValue();
        startY = Double.valueOf(y11).intValue();
        int startX2 = Double.valueOf(x21).intValue();
        int startY2 = Double.valueOf(y21).intValue();
            mTextPaint.setTextSize(r2*6);
            // In choose-road style the arrow is yellow when its target is in chooseMap; otherwise
            // it uses the normal color.
            if(circleState ==RelationShipView.CS_CHOOSE_ROAD_ARROW){
                if(chooseMap.containsKey(arrow.getToNodeId())) {
                    mArrowPaint.setColor(line_yellow);
                    mTextPaint.setColor(line_yellow);

                }
                else{
                    mArrowPaint.setColor(line_normal);
                    mTextPaint.setColor(line_normal);
                }
            }else if(circleState ==RelationShipView.CS_SHOW_PIRORITY){

                mTextPaint.setColor(line_yellow);
                mArrowPaint.setColor(line_yellow);
                text="优先路径";
            }else if(circleState==RelationShipView.CS_SHOW_NOIDROAD){

                if((chooseMap.containsKey(arrow.getToNodeId())&&chooseMap.containsKey(arrow.getFromNodeId())) ||(arrow.getFromNodeId() == 0&&priorityRouteFirstNodeId ==arrow.getToNodeId())||(arrow.getFromNodeId() == 0&&workingRouteFirstNodeId ==arrow.getToNodeId())||arrow.getFromNodeId() == 0&&priorityRouteLastNodeId ==arrow.getToNodeId())
                {
                    mTextPaint.setColor(line_normal);
                    mArrowPaint.setColor(line_normal);
                    text="上一次路径";
                }else{
                    mArrowPaint.setColor(line_normal);
                    // setColor also sets alpha from the color, so the fade must come after it to
                    // take effect.
                    mArrowPaint.setAlpha(51);
                }


            }else{
                mArrowPaint.setColor(line_normal);
            }

            canvas.drawLine( startX,startY, arrow.getEndX(), arrow.getEndY(), mArrowPaint);
            canvas.drawLine(startX2,startY2, arrow.getEndX(), arrow.getEndY(), mArrowPaint);
            canvas.drawLine(arrow.getStartX(), arrow.getStartY(), arrow.getEndX(), arrow.getEndY(), mArrowPaint);
            // The text path always runs from the left end to the right end, so labels are never
            // drawn upside down.
            if(arrow.getStartX()>arrow.getEndX()){
                pathText.moveTo(arrow.getEndX(),arrow.getEndY());
                pathText.lineTo(arrow.getStartX(),arrow.getStartY());
            }else{
                pathText.moveTo(arrow.getStartX(),arrow.getStartY());
                pathText.lineTo(arrow.getEndX(),arrow.getEndY());
            }


            if(!TextUtils.isEmpty(text))
            canvas.drawTextOnPath(text,pathText,-4f,-4f,mTextPaint);

            if(isDebug&&!TextUtils.isEmpty(arrow.getDebugMsg())){
                mTextPaint.setTextSize(r2*4);
                canvas.drawTextOnPath(arrow.getDebugMsg(),pathText,0f,8f,mTextPaint);
            }

            pathText.reset();

    }
    /**
     * Builds one priority-route hop with the same edge-trimmed geometry as user path arrows.
     * fromNodeId is 0 when the from node has no data, and the arrow is appended to the tapped
     * node's priority route list.
     */
    private void calcuationPrRoad(ListNode finalStringListEntry, ListNode fromNode, ListNode listNode) {
        float endX;
        float endY;
        double angle = Math.atan2(listNode.getY() - fromNode.getY(),listNode.getX() - fromNode.getX());

        Arrow arrow = new Arrow();
        int length = (int) Math.sqrt(Math.pow(listNode.getY() - fromNode.getY(), 2) + Math.pow(listNode.getX() - fromNode.getX(), 2));
        arrow.setLength(length);
        float startX = (float) (rPx * Math.cos(angle))+fromNode.getX();
        float startY= (float) (rPx * Math.sin(angle))+fromNode.getY();
        arrow.setStartX(startX);
        arrow.setStartY(startY);
        endX = (float) ((arrow.getLength()-rPx)*Math.cos(angle))+fromNode.getX();
        endY= (float) ((arrow.getLength()-rPx)*Math.sin(angle))+fromNode.getY();
        arrow.setEndX(endX);
        arrow.setEndY(endY);

        arrow.setRouteType(Arrow.priorityRoute);
        arrow.setToNodeId(listNode.getData().getNodeId());
        arrow.setFromNodeId(fromNode.getData()==null ?0:fromNode.getData().getNodeId());
        finalStringListEntry.getPriorityRouteList().add(arrow);
    }


    /**
     * Applies the 2D rotation matrix to (px,py). Results are stored only when isChLen is true;
     * otherwise the array holds zeros. Example: (10,0), angle 0, newLen 14.42 gives (14.42,0). A
     * zero-length input gives d of 0, so the components become NaN.
     */
    public double[] rotateVec(int px, int py, double ang, boolean isChLen, double newLen) {
        double[] mathstr = new double[2];
        // 矢量旋转函数，参数含义分别是x分量、y分量、旋转角改、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
        }
        return mathstr;
    }




    /**
     * Names longer than three characters are split into two lines. Example: "ABCDEF" puts "ABC" 2
     * dp above the center and "DEF" 8 dp below it. In debug mode the node id is prefixed first.
     */
    private void drawDeviceName(Canvas canvas, ListNode clickedListNode, String deviceName) {
        if(isDebug){
            deviceName = clickedListNode.getData().getNodeId()+deviceName;
        }

        if (deviceName.length() > 3) {
            String subString = deviceName.substring(0, 3);
            drawPositionText(canvas, mDeviceNamePaint, subString, clickedListNode.getX(), clickedListNode.getY()-r2);
            String substring = deviceName.substring(3);
            drawPositionText(canvas, mDeviceNamePaint, substring, clickedListNode.getX(),clickedListNode.getY()+4*r2);
        } else {
            drawPositionText(canvas, mDeviceNamePaint, deviceName, clickedListNode.getX(), clickedListNode.getY()-r2);
        }
    }

    /**
     * Zone name goes below the circle and the MAC below that. In choose-road and delete modes the
     * MAC gets "/" and the node id appended, and debug mode adds a third line.
     */
    private void drawDeviceMsg(Canvas canvas, ListNode clickedListNode) {

        drawPositionText(canvas, mDeviceMsgPaint, clickedListNode.getZoneName(), clickedListNode.getX(), clickedListNode.getY()+rPx+r13);
        String textmsg = clickedListNode.getDeviceMac();
        if(currentCircleStatus==RelationShipView.CS_CHOOSE_ROAD||currentCircleStatus==RelationShipView.CS_DELETE){
            textmsg+="/"+clickedListNode.getData().getNodeId();
        }
        drawPositionText(canvas, mDeviceMsgPaint,textmsg, clickedListNode.getX(),clickedListNode.getY()+rPx+r13+r10);
        if(isDebug) {
            drawPositionText(canvas, mDeviceMsgPaint, "a;" + clickedListNode.getSelfAngle() + "i;" + clickedListNode.getIndex(), clickedListNode.getX(), clickedListNode.getY() + rPx + r13 * 2 + r10);
        }
    }


    private void drawPositionText(Canvas canvas, Paint paint, String text, float x, float y) {

        canvas.drawText(text, x, y, paint);

    }


    /**
     * The map is used with Integer keys and ListNode values. chooseMap and the path are not
     * cleared, so call clearClickMapData when loading new data.
     */
    public void setListNodeData(ListNode parentNode, HashMap map){
        this.gateWayListNode=parentNode;
        this.nodeIdTotalMap = map;
        invalidate();
    }

    public void setScalNarrow(){
        // The step is 0.3 with the same lower bound as the pinch. oldRate follows it so the next
        // pinch builds on it.
        rate -= 0.3f;
        if(rate <=0.3){
            rate =0.3f;
        }
        oldRate = rate;
        invalidate();
    }

    /**
     * Same step and upper bound as the pinch; for example, 1.9 becomes 2.2 and is clamped to 2.
     * oldRate follows so the next pinch starts from here.
     */
    public void setScalEnlarge(){
        rate += 0.3f;
        if(rate >2){
            rate =2;
        }
        oldRate = rate;
        invalidate();
    }


    /**
     * itemClick fires on choose-road and delete taps, and itemDoubleClick on a double tap of a
     * node with a MAC. viewCurrentStateNotify fires when a long press enters delete mode or a
     * single tap enters show-route mode.
     */
    public interface OnItemClickListener {
        void itemClick(ListNode clickedViewBean);
        void itemDoubleClick(ListNode clickedViewBean);
        void viewCurrentStateNotify(int currentState);
    }



}
