/*
 * Collects a user code and password, posts them as JSON to the login endpoint, and on a 200 code
 * passes the reply's data string as "token" to MainActivity, then closes itself. Any other code
 * shows the server's msg as a toast. The input check runs before any request is built, and the
 * debounced click listener drops taps repeated within the interval. A network failure shows a
 * retry toast and leaves the screen as it was.
 */
package com.norviza.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.norviza.meeting.base.BaseActivity;
import com.norviza.meeting.bean.DoLoginBean;
import com.norviza.meeting.utis.OnMultiClickListener;
import com.norviza.meeting.utis.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginActivity extends BaseActivity {
    private EditText etUserCode, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUserCode = findViewById(R.id.etUserCode);
        etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The code is trimmed but the password is not, so spaces in or around a password are sent
        // exactly as typed.
        String usercode = etUserCode.getText().toString().trim();
        String password = etPassword.getText().toString();
        // The check runs after trimming, so a code of only spaces counts as empty and no request
        // is sent.
        if (usercode.equals("") || password.equals("")) {
            ToastUtil.showToast(this, "请输入账号和密码");
            return;
        }
        // The request carries the current time in milliseconds, as a string, along with the typed
        // values.
        DoLoginBean doLoginBean = new DoLoginBean("", String.valueOf(System.currentTimeMillis()), usercode, password);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(doLoginBean));
        OkGo.<String>post(Constants.LOGIN_URL)
                .tag(this)
                .upRequestBody(body)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // getInt throws JSONException when "code" is missing or not numeric;
                            // the catch below only prints the trace, so the user sees no message.
                            if (jsonObject.getInt("code") == 200) {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.putExtra("token", jsonObject.getString("data"));
                                startActivity(intent);
                                // Finishing removes login from the back stack, so Back from the
                                // main screen does not return here.
                                finish();
                            } else {
                                ToastUtil.showToast(LoginActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtil.showToast(LoginActivity.this, "网络连接失败,请重新尝试！");
                        // Calling super keeps the callback's default error handling after the
                        // toast is shown.
                        super.onError(response);
                    }
                });
    }
}
