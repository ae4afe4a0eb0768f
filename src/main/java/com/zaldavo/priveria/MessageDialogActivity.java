/*
 * Message conversation screen. AndroidAnnotations binds toolbar and list_view from the layout,
 * then initAfterViews turns the toolbar into an action bar with an up arrow and attaches
 * MessageAdapter. The adapter reports a fixed row count, and each row is a MessageItem_ view built
 * without data. Both the toolbar's navigation listener and the home menu item close the screen.
 */
package com.zaldavo.priveria;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zaldavo.priveria.ui.MessageItem_;

import java.util.Random;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 类描述：消息对话
 */
@EActivity(R.layout.activity_messages_dialog)
public class MessageDialogActivity extends RootActivity implements AdapterView.OnItemClickListener {

    @ViewById
    Toolbar toolbar;

    @ViewById
    ListView list_view;

    private MessageAdapter messageAdapter = new MessageAdapter();

    String testMessages[] = {

            "小里弗斯最后时刻一个背后运球晃倒自己",

            "罚球真好看啊。。",

            "小乔丹罚球罚的吐！哈哈",

            "火花",

            "真爱",

            "之前马刺比赛适度看人被人说成缺少观赏性，脏，没道德！我就好想问问这一直以观赏性著称的火箭打的这场比赛比马刺有观赏行吗？好像还不如马刺打快船好看！",

            "为何如此不懂幽默",

            "拜仁铁卫被调侃遭梅西晃断腿骨",

            "顺境看内马，困境看舒牙，绝境看梅西；\n\n顺境看我罗，困境看水爷，绝境看裁判。",

            "全神贯注防着梅西切内线，想不到直接外道扣球，被过了个干干净净。。。悲催",

            "在犯罪呀"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterInject
    void initAfterInject() {
        printf("AfterInject");
    }

    /**
     * Runs after view injection; toolbar and list_view are not yet bound in onCreate, so view
     * setup has to stay here.
     */
    @AfterViews
    void initAfterViews() {
        printf("AfterViews");
        toolbar.setTitle(getString(R.string.my_message_lab));
        setSupportActionBar(toolbar);        //使得toolbar成为ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                printf("click view " + v);
            }
        });
        list_view.setAdapter(messageAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();//导航中的图标（一般是返回箭头）
        switch (id) {
            // The up arrow enabled in initAfterViews arrives as android.R.id.home and closes the
            // screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public class MessageAdapter extends BaseAdapter {

        private Random random = new Random();

        /**
         * Returned as the row count by getCount; nothing in this class changes it, so the list
         * shows nine rows.
         */
        public int size = 9;

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a row view only when none is offered for reuse; a reused view is returned as
            // is, because no row is filled with data.
            if (convertView == null)
                convertView = MessageItem_.build(MessageDialogActivity.this, null);
            return convertView;
        }
    }

}
