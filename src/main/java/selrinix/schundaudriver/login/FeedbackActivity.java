/*
 * Lets the user type feedback and posts it to the server. Submitting trims the text and requires
 * it to be non-empty and the static UserEntity.id to be set. The request goes out with tag 56.
 * onSuccess then closes the screen when err_no is "0", and otherwise shows the server's message.
 */
package selrinix.schundaudriver.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.network.MsgEntity;

/**
 * 投诉建议
 */
public class FeedbackActivity extends BaseActivity {
    private EditText et_content;
    private Button bt_enter;
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("用户反馈");
        inflateLaout(R.layout.activity_feedback);
    }
    @Override
    protected void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        bt_enter = (Button) findViewById(R.id.bt_enter);
        bt_enter.setOnClickListener(this);
    }
    public static void launchActivity(final BaseActivity context){
        Intent intent=new Intent(context,FeedbackActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view==bt_enter){//提交
           // Trimming first means text made only of whitespace is rejected as empty.
           String content=et_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)){
                Toast.makeText(this,"请填写完整",Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(UserEntity.id)){
                Toast.makeText(this,"您的账号有误",Toast.LENGTH_SHORT).show();
                return;
            }
            RequestParams requestParams = new RequestParams(getUrl("/feedback/feedbackInter"));
            // The user type and id come from UserEntity's static fields, so the feedback goes out
            // as whoever is stored there.
            requestParams.addBodyParameter("userTypeId", UserEntity.userType);
            requestParams.addBodyParameter("userId", UserEntity.id);
            requestParams.addBodyParameter("feedbackContent", content);
            onRequestPost(56, requestParams, new MsgEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (tag==56){//成功
            MsgEntity msg = (MsgEntity) baseEntity;
            // Compares against the string "0", so err_no must be non-null; any other code keeps
            // the screen open so the user can retry.
            if (msg.err_no.equals("0")) {
                Toast.makeText(this,"反馈成功",Toast.LENGTH_SHORT).show();
               finish();
            }else {
                Toast.makeText(this,msg.message,Toast.LENGTH_SHORT).show();
            }
        }
    }
}
