/*
 * Fetches the current user's messages and shows them in a ListView through the nested
 * MessageAdapter. onCreate binds the views, then getMessage signs the stored user id and posts the
 * request, tagged with this activity. For ret "1" the callback sets an adapter over the parsed
 * list. The empty view is attached only when the request ends, so the "no messages" text stays
 * hidden during loading and appears both for an empty list and when no adapter was ever set.
 */
package com.vellatra.mj.majia4.ui.personage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.db.UserInfo;
import com.vellatra.mj.majia4.model.MessageInfo;
import com.vellatra.mj.majia4.okhttp.OkHttpUtils;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia4.utils.LogTest;
import com.vellatra.mj.majia4.utils.MD5;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class MessageActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private ListView lvMessage;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        init();
        getMessage();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        lvMessage = (ListView) findViewById(R.id.lvMessage);
        tvEmpty = (TextView) findViewById(R.id.tvMessage_empty);
        tvTitle.setText("我的消息");
        ivBack.setOnClickListener(this);
    }

    /**
     * 获取消息列表
     */
    private void getMessage() {
        // Expects a logged-in user; PersonageFragment opens this screen only when
        // userInfo.hasData() is true.
        String uId = new UserInfo(this).getUser().getId();
        // The digest covers the user id followed by the key only; "action" is not signed. For id
        // "42" the signed text is "42" followed by the key.
        String sign = MD5.stringToMD5(uId + "YOUR_SIGN_KEY");//签名
        OkHttpUtils.post().url("http://app.sample.example/api/GetMainPageInfo.aspx?")
                .addParams("uId", uId)
                .addParams("sign", sign)
                .addParams("action", "GetMessageList")
                .tag(this)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onAfter(int id) {
                        // The ListView shows tvEmpty when it has no adapter or an empty one. So
                        // after an error, or a ret other than "1", the user sees the empty text
                        // rather than a blank screen.
                        super.onAfter(id);
                        //请求结束后，没有消息时显示暂无消息
                        lvMessage.setEmptyView(tvEmpty);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogTest.showShort("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            if (response.getString("ret").equals("1")) {
                                // optString returns an empty string when "messageInfoList" is
                                // absent, and that result goes to the adapter unchanged.
                                List<MessageInfo> list = new Gson().fromJson(response.optString("messageInfoList"), new TypeToken<List<MessageInfo>>() {
                                }.getType());
                                lvMessage.setAdapter(new MessageAdapter(MessageActivity.this, list));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the message request if the screen closes before it finishes.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 消息列表适配器
     */
    private static class MessageAdapter extends BaseAdapter {
        private Context context;
        private List<MessageInfo> list;

        MessageAdapter(Context context, List<MessageInfo> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered; the three TextViews are
            // looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
            }
            MessageInfo info = list.get(position);
            ((TextView) convertView.findViewById(R.id.tvMessage_title)).setText(info.getTitle());
            ((TextView) convertView.findViewById(R.id.tvMessage_text)).setText(info.getText());
            ((TextView) convertView.findViewById(R.id.tvMessage_date)).setText(info.getDate());
            return convertView;
        }
    }
}
