/*
 * Shows the driver's rating counts. When the views are set up, it posts the driver id to the
 * countRank endpoint through OkHttp. The response's "list" array is parsed into ranklist as rank
 * and countRank pairs, and five counts are then written into five text views. The OkHttp callback
 * does not run on the UI thread, so initValue builds the texts there and posts only the setText
 * calls back to the UI thread. Entries are shown in reverse order, and each count gets the suffix
 * "单".
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.entity.UserEntity;

/**
 * 我的评价界面
 */

public class ActivityComment extends BaseActivity {

    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    /**
     * The response callback fills this in JSON array order and initValue reads it; entries are
     * only ever added, never removed.
     */
    public List<CountRank> ranklist=new ArrayList<CountRank>();

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("我的评价");
        inflateLaout(R.layout.activity_comment);
    }

    @Override
    protected void initView() {
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        // The request starts only after all five views are found, because initValue writes into
        // them as soon as the response is parsed.
        getdata();
    }

    private void getdata() {
        String url= getUrl("/other_vc/countRank");


        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The form carries a single field, driverId, taken from the static UserEntity.id.
        RequestBody formBody = new FormBody.Builder()
                .add("driverId", UserEntity.id)
                .build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once; onFailure and onResponse later run on an OkHttp worker thread,
        // not the UI thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed connection is only logged, so the five views keep whatever text the
                // layout gives them.
                Log.d("TestRun", "停止呼叫连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status closes the body unread and leaves the views unchanged.
                if (response.isSuccessful())
                {

                    // string() reads the whole body and can be called only once per response.
                    String result = response.body().string();
                    Log.i("TestRun",result);
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        // getJSONArray throws if "list" is missing or is not an array; the catch
                        // below absorbs that.
                        JSONArray arrays = jsonObject.getJSONArray("list");
                        for (int i = 0; i < arrays.length(); i++) {
                            JSONObject object = arrays.getJSONObject(i);
                            // getString throws on a missing key and turns a numeric value into its
                            // text.
                            String rank = object.getString("rank");
                            String countRank = object.getString("countRank");
                            ranklist.add(new CountRank(rank,countRank));
                        }
                        // initValue is called inside the try, so an index error from a list with
                        // fewer than five entries is also caught and printed.
                        initValue();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }


            }
        });
    }

    private void initValue() {
        Log.i("TestRun", ranklist.size()+"===");

        // At least five entries are needed. The mapping is reversed: with countRank values "1" to
        // "5" at indexes 0 to 4, tv_1 shows "5单" and tv_5 shows "1单". These locals are never
        // reassigned, so the Runnable below can capture them.
        String txt1 =  ranklist.get(4).getCountRank()+"单";
        String txt2 =  ranklist.get(3).getCountRank()+"单";
        String txt3 =  ranklist.get(2).getCountRank()+"单";
        String txt4 =  ranklist.get(1).getCountRank()+"单";
        String txt5 =  ranklist.get(0).getCountRank()+"单";

        // Called on OkHttp's thread: the views are set on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_1.setText(txt1);
                tv_2.setText(txt2);
                tv_3.setText(txt3);
                tv_4.setText(txt4);
                tv_5.setText(txt5);
            }
        });
    }

    /**
     * Starts the screen with no extras; everything it shows comes from the network call.
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityComment.class);
        context.startActivity(intent);
    }


    /**
     * An inner class that keeps a rank label and its count, both as strings; only getCountRank is
     * read in this file.
     */
    class CountRank{
        private String rank;
        private String countRank;
        public CountRank(String rank,String countRank){
            this.countRank=countRank;
            this.rank =rank;
        }
        public String getCountRank() {
            return countRank;
        }

        public void setCountRank(String countRank) {
            this.countRank = countRank;
        }

        /**
         * Replaces both fields in one call.
         */
        public void setvalue(String rank,String countRank) {
            this.countRank = countRank;
            this.rank = rank;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

    }
}
