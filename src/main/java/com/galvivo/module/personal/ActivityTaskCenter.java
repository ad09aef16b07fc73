/*
 * Task-center screen whose only interaction is closing from the back area. Building the view also
 * runs the WATCH_VIP task through TaskHelper, so that task runs each time this screen is created.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvivo.base.BaseActivity;
import com.galvivo.bird.R;
import com.galvivo.module.task.TaskHelper;

public class ActivityTaskCenter extends BaseActivity
        implements View.OnClickListener{

    static class ViewHolder{
        LinearLayout backLayout;
        RelativeLayout titleLayout;

        ViewHolder(BaseActivity target) {
            backLayout = target.findViewById(R.id.layout_back);
            titleLayout = target.findViewById(R.id.layout_title);
        }
    }

    private ViewHolder viewHolder;

    @Override
    protected void initView() {
        viewHolder = new ViewHolder(this);
        viewHolder.backLayout.setOnClickListener(this);
        //加入浏览VIP任务
        TaskHelper.getInstance().runTask(TaskHelper.TaskType.WATCH_VIP);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.layout_back)
            finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_task_center;
    }

    /**
     * Plain launcher with no extras.
     */
    public static void startTaskCenter(Context context){
        Intent intent = new Intent(context, ActivityTaskCenter.class);
        context.startActivity(intent);
    }
}
