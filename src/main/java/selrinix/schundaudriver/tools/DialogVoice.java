/*
 * Shows a non-cancelable dialog whose record button drives EaseVoiceRecorder through
 * press-and-hold voice capture. The constructor builds and shows the dialog, then binds the cancel
 * and record views. After that, the touch sequence on the record view drives the flow. Pressing
 * starts recording, and sliding more than 50 pixels up switches the prompt to cancel. Releasing
 * either discards the recording or stops it and logs the file path. The recorder gets a Handler
 * that only logs each message's what value.
 */
package selrinix.schundaudriver.tools;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;

public class DialogVoice implements View.OnClickListener,View.OnTouchListener{
    private BaseActivity context;
    private Dialog dialog;
    private ImageView iv_dialog_voice_cancel;
    private TextView tv_dialog_voice_record;
    private ImageView iv_dialog_voice_record;
    private float downLocation;
    private EaseVoiceRecorder easeVoiceRecorder;

    public DialogVoice(BaseActivity context) {
        this.context=context;
        // The handler field initializer has already run here, because Java runs field initializers
        // before the constructor body, so the recorder receives a non-null handler.
        easeVoiceRecorder = new EaseVoiceRecorder(handler);

        dialog=new Dialog(context,R.style.loading_dialog);
        dialog.setContentView(R.layout.dialog_voice);
        dialog.setCanceledOnTouchOutside(false);
        // With outside-touch and back cancellation both off, a click on the cancel view is the
        // only dismissal path in this class.
        dialog.setCancelable(false);
        dialog.show();
        initView();
        callOut();
    }

    private void initView() {
        iv_dialog_voice_cancel=(ImageView)dialog.findViewById(R.id.iv_dialog_voice_cancel);
        tv_dialog_voice_record=(TextView)dialog.findViewById(R.id.tv_dialog_voice_record);
        iv_dialog_voice_record=(ImageView)dialog.findViewById(R.id.iv_dialog_voice_record);
        iv_dialog_voice_record.setOnTouchListener(this);
        iv_dialog_voice_cancel.setOnClickListener(this);
    }
    private Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Log.i("panther",msg.what+"");
        }
    };
    private void callOut() {
    }

    @Override
    public void onClick(View v) {
        if(v==iv_dialog_voice_cancel){
            dialog.dismiss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(iv_dialog_voice_record==v){
            // 手指上划超过50像素视为取消录音
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    downLocation=event.getY();
                    tv_dialog_voice_record.setText("上划取消，松手发送");
                    easeVoiceRecorder.startRecording(context);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Screen Y grows downward, so a negative delta means the finger moved up. For
                    // example, down at 300 and now at 240 gives -60, which passes the threshold,
                    // while exactly -50 still counts as send.
                    if(-50>event.getY()-downLocation){
                        tv_dialog_voice_record.setText("松手取消");
                    }else{
                        tv_dialog_voice_record.setText("上划取消，松手发送");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    tv_dialog_voice_record.setText("按住录音");
                    if(-50>event.getY()-downLocation){
                        easeVoiceRecorder.discardRecording();
                    }else{
                        easeVoiceRecorder.stopRecoding();
                        Log.i("panther",easeVoiceRecorder.getVoiceFilePath());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    tv_dialog_voice_record.setText("按住录音");
                    easeVoiceRecorder.discardRecording();
                    break;
            }
            // Returning true consumes ACTION_DOWN, which is what makes Android deliver the later
            // MOVE, UP and CANCEL events for this gesture to the listener.
            return true;
        }else{
            return false;
        }
    }
}
