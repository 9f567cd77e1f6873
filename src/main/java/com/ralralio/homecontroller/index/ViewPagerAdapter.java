/*
 * A PagerAdapter whose pages are RecyclerViews handed in through setmViewList. Each page object is
 * the view itself, which is why isViewFromObject compares by identity.
 */
package com.ralralio.homecontroller.index;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

public class ViewPagerAdapter extends PagerAdapter {

    private List<RecyclerView> mViewList;

    /**
     * 清空数据
     */
    public void clearViewData(){
        // Clears the list that was handed in, not a copy, so the caller's list is emptied too.
        if(mViewList != null){
            mViewList.clear();
        }
    }

    /**
     * 销毁view
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container,int position,@NonNull Object object){
        container.removeView((View ) object);
    }
    /**
     * 显示view  添加view
     */

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Adds the list's view to the pager and returns that same view as the page key.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    /**
     * 获取item数量
     */

    @Override
    public int getCount() {
        // The list must be set before the pager first asks for the count.
        return mViewList.size();
    }

    /**
     * viewpager中的组件数量发生改变时会调用此方法
     * 返回-2表示位置已改变
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged every page is destroyed and
        // instantiated again from the current list.
        return -2;
    }

    /**
     * 判断view是否有某一个object关联
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setmViewList(List<RecyclerView> views) {
        this.mViewList = views;
    }

}
