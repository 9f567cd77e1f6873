/*
 * Log viewer with two tabs, "Log" and "Error". Each tab is a page that lists the files of one
 * directory from FileUtils: the log directory and then the crash directory. The order of dirs must
 * match the order of titles, because tab i is labeled titles[i] and shows page i.
 */
package com.ralralio.homecontroller.log;

import cn.zennelin.base.log.FileUtils;

import com.google.android.material.tabs.TabLayoutMediator;
import com.ralralio.homecontroller.databinding.ActivityLogBinding;

import java.io.File;

public class LogActivity extends BaseActionActivity<ActivityLogBinding> {

    @Override
    public void initViewModel() {
        setCustomTitle("运行日志");

        File[] dirs = new File[]{
                FileUtils.getLogDir(),
                FileUtils.getCrashDir()
        };
        final LogPageAdapter adapter = new LogPageAdapter(this, dirs);
        binding.viewPager2.setAdapter(adapter);
        final String[] titles = new String[]{"Log", "Error"};
        // The two true flags make the tabs refresh when the adapter changes and make tab taps
        // scroll the pager smoothly.
        final TabLayoutMediator mediator = new TabLayoutMediator(
                binding.tabLayout, binding.viewPager2, true, true,
                (tab, position) -> tab.setText(titles[position]));
        mediator.attach();
    }

    @Override
    public ActivityLogBinding createBinding() {
        return ActivityLogBinding.inflate(getLayoutInflater());
    }
}
