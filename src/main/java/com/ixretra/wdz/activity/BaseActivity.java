/*
 * Base screen for the app's activities. On creation it lets content extend under the status bar,
 * it reports resume and pause to the Umeng analytics agent, and it hides the soft keyboard when a
 * touch lands outside the focused EditText. Subclasses use its helpers to read and check input and
 * to clean phone numbers. They also use it to test whether SDK holds a logged-in user and to open
 * LoginActivity, either in a new task followed by ending this process, or as a sub-screen whose
 * result comes back under REQUESTCODE. HAVE_PRE_PAGE is the Intent extra LoginActivity reads to
 * choose between those two exits.
 */
package com.ixretra.wdz.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixretra.wdz.SDK;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseActivity extends AppCompatActivity {
    protected String targetURL;
    public static final String HAVE_PRE_PAGE = "HAVE_PRE_PAGE";
    /**
     * Request code used by turnToLoginUI; a subclass's onActivityResult can match it, and
     * LoginActivity reports success there with result code 1.
     */
    protected static final int REQUESTCODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, these layout flags let content draw under the status bar while
            // keeping insets stable. On KitKat only the translucent-status window flag is
            // available, so it is OR-ed into the existing flags rather than replacing them.
            Window window = getWindow();
            View decorView = window.getDecorView();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutParams.flags);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs this onResume/onPause pair, so subclasses that override
        // either method must still call super.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keyboard hiding is decided once per gesture on ACTION_DOWN, and the down event still
        // goes through normal dispatch afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v cannot be null here, because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached only for non-down events that no view in the window consumed.
        return onTouchEvent(ev);
    }

    /**
     * Both the touch point and the view location are window coordinates, and the bounds test is
     * strict, so a touch exactly on an edge counts as outside. Example: an EditText at (0,100)
     * sized 300x50 keeps the keyboard for a tap at (150,120) and hides it for a tap at (150,160).
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null both when the Editable is null and when the text is empty, so callers test a
     * single value; whitespace-only text is returned unchanged.
     */
    public String getEdittextContent(EditText editText) {
        Editable editable = editText.getText();
        String content = null;
        if (editable != null) {
            content = editable.toString();
            if (TextUtils.isEmpty(content)) {
                content = null;
            }
        }
        return content;
    }


    /**
     * Logged in means only that SDK currently holds a user object; no server check is made here.
     */
    protected boolean checkLogin() {
        return null != SDK.getInstance().getAppUser();
    }


    /**
     * The login intent carries no HAVE_PRE_PAGE extra, so after success LoginActivity opens
     * MainNewActivity itself. The intent is sent before Process.killProcess ends the current
     * process.
     */
    protected void turnToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    /**
     * With HAVE_PRE_PAGE true, LoginActivity finishes with result code 1 instead of opening the
     * main screen, and that result arrives here under REQUESTCODE.
     */
    protected void turnToLoginUI() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(HAVE_PRE_PAGE, true);
        startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * 验证手机号码
     *
     * @param mobile
     * @return
     */
    public boolean checkMobile(String mobile) {
        // Accepts only '1' followed by exactly ten digits, so a number with a +86 prefix or with
        // only ten digits fails. Null also fails and shows the same toast, so callers just return
        // on false.
        if (mobile != null && mobile.length() >= 1 && mobile.matches("1(\\d){10}")) {
            return true;
        } else {
            SDK.getInstance().showToast(this, "手机号输入错误");
            return false;
        }
    }

    /**
     * 取出+86与非数字
     *
     * @param phoneNum
     * @return
     */
    public String formatPhoneNum(String phoneNum) {
        // Strips every '+86' and every non-digit, e.g. "+86 123-4567" becomes "1234567"; a null
        // argument makes matcher throw.
        String regEx = "(\\+86)|[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(phoneNum);
        return m.replaceAll("");
    }

    public String checkNull(Object obj) {
        // Null becomes the empty string; any other value goes through String.valueOf, so numbers
        // and booleans become their text.
        return null == obj ? "" : String.valueOf(obj);
    }

    public boolean isOutURL(String url) {
        String reg = ".+?(do\\?appId=).*?";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }

    /***
     * 调用手Q扫一扫加群功能
     * @param key 在官网获取的key，每个群对应的key不一样
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The group key is appended unencoded to the QQ group-join scheme. When no app can handle
        // the intent, startActivity throws, which is caught to show a toast and return false.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            SDK.getInstance().showToast(this, "未安装手Q或安装的版本不支持");
            return false;
        }
    }

}
