/*
 * Shows, in a list, the scenes from SituationManager whose type is "2", using
 * ChooseExecuteListAdapter. Confirming stores the adapter's current choice id, its name and the
 * scene type 2 on SituationManager, then opens CreatSituationActivity and closes this screen.
 */
package com.ralralio.homecontroller.situations;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.adapter.ChooseExecuteListAdapter;
import com.ralralio.homecontroller.situations.bean.SituationBean;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_chooseexecute, title = R.string.situation_choose_execute, mode = 1)
public class ChooseExecuteActivity extends NavigationActivity {
    public ChooseExecuteListAdapter situationListAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.activity_chooseexecute_content_rv);
        View confirmBtn = findViewById(R.id.activity_chooseexecute_confirm_btn);

        //加载数据 只取type为2的情景
        ArrayList<SituationBean> situationBeans = SituationManager.getInstance().getSceneBeanList();
        List<SituationBean> datas = new ArrayList<>();
        // A null scene list leaves datas empty, and the adapter then shows the empty view set
        // below.
        if (situationBeans != null) {
            for (SituationBean situationBean : situationBeans) {
                if (situationBean.t.type.equals("2")) {
                    datas.add(situationBean);
                }
            }
        }

        situationListAdapter = new ChooseExecuteListAdapter(datas);
        recyclerView.setAdapter(situationListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflated against the RecyclerView's layout params without attaching it, then handed to
        // the adapter as its empty view with a shortcut-specific tip and icon.
        View emptyLayout = LayoutInflater.from(this).inflate(R.layout.activity_situation_emptyview, recyclerView, false);
        TextView textView = emptyLayout.findViewById(R.id.layout_empty_tip_tv);
        ImageView imageView = emptyLayout.findViewById(R.id.layout_empty_icon_iv);
        textView.setText(R.string.situation_list_empty_data_kuaijie);
        imageView.setImageResource(R.mipmap.icon_situation_shortcut_empty);
        situationListAdapter.setEmptyView(emptyLayout);

        // The choice is written to the SituationManager instance before CreatSituationActivity
        // starts; finish() keeps this screen out of the back stack.
        confirmBtn.setOnClickListener(v -> {
            SituationManager.getInstance().setChooseSenceId(situationListAdapter.getCurrentChoose());
            SituationManager.getInstance().setChooseSenceName(situationListAdapter.getCurrentName());
            SituationManager.getInstance().setSenceType(2);
            startActivity(new Intent(this, CreatSituationActivity.class));
            finish();
        });
    }
}
