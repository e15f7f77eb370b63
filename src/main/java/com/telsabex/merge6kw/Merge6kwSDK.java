/*
 * Connects the game's JavaScript layer to MergeSdk. Static methods called from script hand
 * requests to the SDK, mostly through jsCallJava and then the UI thread of AppActivity.inst. One
 * IMergeListener, registered in initData, turns SDK callbacks into Merge6kwSDKCB script calls. All
 * static methods reach the single instance through _inst, so init must run first. The instance
 * caches the last login result and the last role payload. After a success, a repeated initSDK or
 * login replays the earlier callback on a short timer instead of calling the SDK again, and
 * trackEvent copies the cached role fields into custom events. Activity lifecycle events are
 * forwarded to the matching MergeSdk hooks.
 */
package com.telsabex.merge6kw;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.zennerel.sdk.MergeSdk;
import com.zennerel.sdk.interfaces.IMergeListener;
import com.zennerel.sdk.interfaces.ISubmitCustomEventListener;
import com.zennerel.sdk.models.MergeCustomData;
import com.zennerel.sdk.models.MergeExtraDataType;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.models.MergeUserResult;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.UploadUserLogType;
import org.cocos2dx.javascript.service.SDKClass;
import org.json.JSONObject;

/**
 * Holds all SDK state on one instance; the static entry points and the listener callbacks read and
 * write it through _inst rather than through their own references.
 */
public class Merge6kwSDK extends SDKClass {
    private static final String TAG = "Merge6kwSDK";
    /**
     * Last login reported by the SDK. It is set only in onLoginResult and cleared by onLogout and
     * by the 404107 branch. While it is non-null, login() replays it instead of opening the SDK
     * login.
     */
    MergeUserResult loginResult = null;

    /**
     * Timers for the delayed replays in login() and initSDK(). A new call cancels and replaces the
     * pending one, so normally at most one replay of each kind is waiting.
     */
    private Timer loginTimer = null;
    private Timer initTimer = null;
    /**
     * Assigned in init; the static methods dereference it without a check, so calling any of them
     * before init throws a NullPointerException.
     */
    static Merge6kwSDK _inst;
    /**
     * Raw "gameId,gameKey" string saved by initSDK's SDK branch; the 404101 branch passes it back
     * to initSDK to retry.
     */
    String gameIdKey;
    /**
     * Set to true only in initSuccFn and never reset here; once true, initSDK stops calling the
     * SDK and only replays the init callback.
     */
    private boolean initSucc;

    /**
     * Last payload parsed by uploadUserData; trackEvent reads its role fields when building custom
     * events.
     */
    private JSONObject uploadUserData;

    public void init(Context context) {
        super.init(context);
        Log.d(TAG, "Merge6kwSDK == init ");
        // Stored before initData registers the listener, because the listener callbacks reach this
        // instance through _inst.
        _inst = this;
        initData();
    }

    public void initSuccFn(){
        // Reached both from the SDK's onInit and from the initSDK replay timer, so script can
        // receive initCB(true,1) more than once; it is the only place initCB is called.
        AppActivity.inst.runOnUiThread( ()->{
            Log.d(TAG, "onInit");

            _inst.initSucc = true;

            _inst.javaCallJs("Merge6kwSDKCB.initCB(true,1)");
        });
    }

    /**
     * This reads the cached loginResult, so it must only be called after onLoginResult or from the
     * login replay timer. A logout that cleared it before a replay runs leaves nothing to report.
     */
    public void loginSuccFn() {
        // Posting to the UI thread keeps the null check and the reads on the same thread where the
        // listener sets and clears loginResult.
        AppActivity.inst.runOnUiThread(()->{
            if (loginResult == null) {
                return;
            }
            String userId = loginResult.getUserId();
            String token = loginResult.getToken();

            String sdkUserName = loginResult.getSdkUserName();
            //成功回调登录状态信息
            try {
                JSONObject login = new JSONObject();
                login.put("userID", userId);
                login.put("token", token);
                login.put("UserName", sdkUserName);
                login.put("verifySuccess", true);
                try {
                    // If the extension is not valid JSON, the JSONObject constructor throws, the
                    // inner catch logs it and the login is still reported without an "extension"
                    // key; a value like {"vip":1} is added as a nested object.
                    String extension = loginResult.getExtension();
                    if (!extension.isEmpty()&&(extension!=null)&&(!extension.equals(""))) {
                        Log.i(TAG, "onLoginResult: extension===parse");
                        login.put("extension", new JSONObject(extension));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The login JSON is passed to JS as a single-quoted string literal, escaped like
                // the errorResult message.
                String strLogin = login.toString().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
                _inst.javaCallJs("Merge6kwSDKCB.loginCB(true,'" + strLogin + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initData() {
        // Registers the listener on the UI thread. Most callbacks post their work back to the UI
        // thread before touching loginResult or calling script; the errorResult call in onResult
        // does not.
        AppActivity.inst.runOnUiThread(()->{
            try {
                MergeSdk.getInstance().setSdkListener(new IMergeListener() {
                    @Override
                    public void onInit() {
                        _inst.initSuccFn();
                    }

                    @Override
                    public void onResult(int code, String message) {
                        AppActivity.inst.runOnUiThread(()->{
                            // Login outcomes map to fixed loginCB codes: 404102 sends '1', 4041031
                            // '2', 404103 '3' and 4041032 '4'. 4041011 goes to NetFailCB, 404101
                            // retries init, 404107 restarts login, and the remaining codes are
                            // only logged.
                            switch (code) {

                                case 404101:
                                    Log.d(TAG, "初始化失败 , Code :" + code + " , message : " + message);
                                    //重新初始化
                                    Merge6kwSDK.initSDK(_inst.gameIdKey);
                                    break;
                                case 404102:
                                    Log.d(TAG, "注册失败 , Code :" + code + " , message : " + message);
                                    _inst.javaCallJs("Merge6kwSDKCB.loginCB(false,'1')");
                                    break;
                                case 404103:
                                    Log.d(TAG, "登录失败 , Code :" + code + " , message : " + message);
                                    _inst.javaCallJs("Merge6kwSDKCB.loginCB(false,'3')");
                                    break;
                                case 404104:
                                    Log.d(TAG, "支付失败 , Code :" + code + " , message : " + message);
                                    break;
                                case 404105:
                                    Log.d(TAG, "校验失败 , Code :" + code + " , message : " + message);
                                    break;
                                case 404106:
                                    Log.d(TAG, "退出当前账号失败 , Code :" + code + " , message : " + message);
                                    break;
                                case 404107:
                                    Log.d(TAG, "实名认证失败 , Code :" + code + " , message : " + message);
                                    // A held login is logged out and dropped before the login
                                    // UI is shown again, so login() does not replay it. This
                                    // happens after the code logged as a real-name check failure.
                                    if (loginResult != null) {
                                        Merge6kwSDK.logout();
                                        loginResult = null;
                                    }
                                    Merge6kwSDK.login();
                                    break;
                                case 404108:
                                    Log.d(TAG, "游戏角色信息提交失败 , Code :" + code + " , message : " + message);
                                    break;
                                case 4041011://网络连接失败
                                    Log.d(TAG, "初始化失败 网络连接失败 ， Code : " + code + " , message : " + message);
                                    // A network failure at init is reported through NetFailCB; no
                                    // code path here sends initCB with false.
                                    _inst.javaCallJs("Merge6kwSDKCB.NetFailCB(0,'0')");
                                    break;
                                case 4041032:
                                    Log.d(TAG, "登录取消 , Code :" + code + " , message : " + message);
                                    _inst.javaCallJs("Merge6kwSDKCB.loginCB(false,'4')");
                                    break;
                                case 4041031:
                                    Log.d(TAG, "用户尚未登录 , Code :" + code + " , message : " + message);
                                    _inst.javaCallJs("Merge6kwSDKCB.loginCB(false,'2')");
                                    break;
                                case 4041033:
                                    Log.d(TAG, "用户已登录 , Code :" + code + " , message : " + message);
                                    break;
                                case 4041041:
                                    Log.d(TAG, "支付取消 , Code :" + code + " , message : " + message);
                                    break;
                                default:
                                    Log.d(TAG, "onResult , Code :" + code + " , message : " + message);
                                    break;
                            }
                        });
                        //消息作为转义后的JS字符串传递
                        String jsMessage = String.valueOf(message).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
                        _inst.javaCallJs("Merge6kwSDKCB.errorResult(" + code + ",'" + jsMessage + "')");

                    }

                    @Override
                    public void onLoginResult(MergeUserResult data) {
                        AppActivity.inst.runOnUiThread(()->{
                            //登录成功
                            Log.d(TAG, "登录成功");

                            Log.d(TAG, "onLoginResult , UserResult : " + data);

                            // Cached before loginSuccFn so its posted runnable finds it; login()
                            // later replays this same object.
                            loginResult = data;

                            _inst.loginSuccFn();
                        });

                    }

                    @Override
                    public void onSubmitRoleInfoResult(String message) {

                        AppActivity.inst.runOnUiThread(()->{
                            Log.d(TAG, "游戏角色信息提交成功 , message : " + message);
                        });

                    }

                    @Override
                    public void onLogout() {

                        AppActivity.inst.runOnUiThread(()->{
                            //退出当前账号成功
                            Log.d(TAG, "退出当前账号成功");
                            Log.d(TAG, "onLogout");
                            // Clearing the cache makes the next login() open the SDK login instead
                            // of replaying the old account.
                            loginResult = null;
                            _inst.javaCallJs("Merge6kwSDKCB.logoutCB(1,'0')");
                        });

                    }

                    @Override
                    public void onPayResult(String orderId) {

                        AppActivity.inst.runOnUiThread(()->{
                            Log.d(TAG, "onPayResult , OrderId : " + orderId + " , 支付结果以服务器通知为准");
                            _inst.javaCallJs("Merge6kwSDKCB.payCB(1,'" + orderId + "')");
                        });

                    }

                    @Override
                    public void onExitResult() {

                        AppActivity.inst.runOnUiThread(()->{
                            Log.d(TAG, "onExitResult");
                            // finish and the transition override are wrapped so that an exception
                            // there still reaches System.exit(0), which ends the process either
                            // way.
                            try {
                                AppActivity.inst.finish();
                                AppActivity.inst.overridePendingTransition(0, 0);
                            } catch (Exception e) {

                            }
                            System.exit(0);
                        });

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void _initSDK(){
        Log.d(TAG, "Merge6kwSDK  _initSDK 0000");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Like the other lifecycle overrides below, it runs the superclass handler first and then
        // posts the matching MergeSdk hook with AppActivity.inst as the activity.
        AppActivity.inst.runOnUiThread(()->{
            MergeSdk.getInstance().onMergeStart(AppActivity.inst);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        AppActivity.inst.runOnUiThread(()->{
            MergeSdk.getInstance().onMergePause(AppActivity.inst);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AppActivity.inst.runOnUiThread(()->{
            MergeSdk.getInstance().onMergeResume(AppActivity.inst);
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppActivity.inst.runOnUiThread(()->{
            MergeSdk.getInstance().onMergeNewIntent(AppActivity.inst, intent);
        });
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppActivity.inst.runOnUiThread(()->{
            MergeSdk.getInstance().onMergeRequestPermissionsResult(AppActivity.inst, requestCode, permissions, grantResults);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        AppActivity.inst.runOnUiThread(()->{
            MergeSdk.getInstance().onMergeStop(AppActivity.inst);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppActivity.inst.runOnUiThread(()->{
            MergeSdk.getInstance().onMergeDestroy(AppActivity.inst);
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AppActivity.inst.runOnUiThread(()->{
            MergeSdk.getInstance().onMergeRestart(AppActivity.inst);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppActivity.inst.runOnUiThread(()->{
            MergeSdk.getInstance().onMergeActivityResult(AppActivity.inst, requestCode, resultCode, data);
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppActivity.inst.runOnUiThread(()->{
            MergeSdk.getInstance().onMergeWindowFocusChanged(AppActivity.inst, hasFocus);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so every key is reported as not consumed by this
        // class.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppActivity.inst.runOnUiThread(()->{
            MergeSdk.getInstance().onMergeConfigurationChanged(AppActivity.inst, newConfig);
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppActivity.inst.runOnUiThread(()->{
            MergeSdk.getInstance().onMergeSaveInstanceState(AppActivity.inst, outState);
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppActivity.inst.runOnUiThread(()->{
            MergeSdk.getInstance().onMergeRestoreInstanceState(AppActivity.inst, savedInstanceState, null);
        });
    }

    public static void initSDK(String gameIdKey) {

        if (_inst.initSucc) {
            // Cancelling a pending replay first means several calls in quick succession end in one
            // initCB rather than several.
            if (_inst.initTimer != null) {
                _inst.initTimer.cancel();
                _inst.initTimer = null;
            }
            _inst.initTimer = new Timer();

            TimerTask task = new TimerTask() {
                public void run() {
                    Log.d(TAG, "Merge6kwSDK  initTimer run succ");
                    _inst.initSuccFn();
                    _inst.initTimer.cancel();
                    _inst.initTimer = null;
                }
            };
            // Normally the task runs once, 500 ms after scheduling, then cancels initTimer and
            // clears it, so the 2000 ms period does not fire again.
            _inst.initTimer.schedule(task, 500, 2000);
        } else {
            // Saved on every pass through this branch, so a later 404101 retry uses the most
            // recent string.
            _inst.gameIdKey = gameIdKey;

            Log.d(TAG, "Merge6kwSDK  initSDK");
            _inst.jsCallJava(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The string must be "gameId,gameKey". For example, "1001,abcd" gives
                        // "1001" and "abcd", "1001,abcd,x" ignores the third part, and a string
                        // with no comma makes parts[1] throw into the catch below.
                        String[] parts = gameIdKey.split(",");
                        String gameId = parts[0];
                        String gameKey = parts[1];

                        Log.d(TAG, "initSdk --> Game Id : " + gameId);
                        // The split runs inside jsCallJava's runnable; only the SDK initSdk call
                        // is posted to the UI thread.
                        AppActivity.inst.runOnUiThread(()->{
                            MergeSdk.getInstance().initSdk(AppActivity.inst, gameId, gameKey);
                        });

                    } catch (Exception e) {

                        Log.e(TAG, "initSDK: ");
                        e.printStackTrace();
                        //重试初始化
                        Merge6kwSDK.initSDK(gameIdKey);
                    }
                }
            });
        }

    }

    public static void login() {

        //如果已经login成功了
        if (_inst.loginResult != null) {
            // As in initSDK, a pending replay is cancelled first, so repeated login() calls in
            // quick succession produce a single loginCB.
            if (_inst.loginTimer != null) {
                _inst.loginTimer.cancel();
                _inst.loginTimer = null;
            }
            _inst.loginTimer = new Timer();

            TimerTask task = new TimerTask() {
                public void run() {
                    Log.d(TAG, "Merge6kwSDK  loginTimer run succ");
                    _inst.loginSuccFn();
                    _inst.loginTimer.cancel();
                    _inst.loginTimer = null;
                }
            };
            // Same one-shot timing as initSDK: loginSuccFn runs about 500 ms later and checks
            // loginResult again on the UI thread, so a logout in between sends nothing.
            _inst.loginTimer.schedule(task, 500, 2000);
        } else {
            Log.d(TAG, "Merge6kwSDK  login0");
            _inst.jsCallJava(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With nothing cached, the SDK login is opened; loginResult is filled
                        // later only through onLoginResult.
                        MergeSdk.getInstance().showLogin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "Merge6kwSDK  login01");
                }
            });
        }
    }

    public static void logout() {
        Log.d(TAG, "Merge6kwSDK  logout");
        // Only asks the SDK to log out. loginResult is cleared later in onLogout, not here, so a
        // login() made before that callback arrives still replays the old result.
        _inst.jsCallJava(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Merge6kwSDK  llogout01000");
                try {
                    MergeSdk.getInstance().showLogout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "Merge6kwSDK  llogout01");

            }
        });
    }

    public static void pay(String jsonStr) {
        Log.d(TAG, "Merge6kwSDK  pay");
        _inst.jsCallJava(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every key read below is required. A missing key makes getString or getInt
                    // throw, the catch only logs it, and neither the pay UI nor payCB follows.
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    String productId = jsonObject.getString("productId");
                    String productName = jsonObject.getString("productName");
                    String productDesc = jsonObject.getString("productDesc");
                    String price = jsonObject.getString("price");     //玩家购买的商品单价

                    String roleId = jsonObject.getString("roleId");
                    String roleName = jsonObject.getString("roleName");
                    String roleLevel = jsonObject.getString("roleLevel");
                    String serverId = jsonObject.getString("serverId");
                    String serverName = jsonObject.getString("serverName");
                    String vipLevel = jsonObject.getString("vipLevel");

                    String payNotifyUrl = jsonObject.getString("payNotifyUrl");//支付结果回调URL
                    String extension = jsonObject.getString("extension");//透传参数
                    String orderId = jsonObject.getString("orderId");
                    int coinNum = jsonObject.getInt("coinNum");//玩家当前拥有的平台币个数
                    int ratio = jsonObject.getInt("ratio");//平台币兑换游戏币的比例
                    int buyNum = jsonObject.getInt("buyNum");//商品的购买个数
                    int productType = jsonObject.getInt("productType");

                    MergePayParams params = new MergePayParams();

                    params.setCoinNum(coinNum);
                    params.setRatio(ratio);
                    params.setProductId(productId);
                    params.setProductName(productName);
                    params.setProductDesc(productDesc);
                    params.setProductType(productType);

                    // The price arrives as a string and is parsed here, so "6.00" becomes 6.0f; a
                    // non-numeric value throws NumberFormatException into the same catch.
                    params.setPrice(Float.parseFloat(price));
                    params.setBuyNum(buyNum);

                    params.setRoleId(roleId);
                    params.setRoleName(roleName);
                    params.setRoleLevel(roleLevel);
                    params.setServerId(serverId);
                    params.setServerName(serverName);
                    params.setVip(vipLevel);

                    params.setPayNotifyUrl(payNotifyUrl);
                    params.setExtension(extension);
                    params.setOrderId(orderId);

                    // params is built on the jsCallJava thread, and only the showPay call is
                    // posted to the UI thread.
                    AppActivity.inst.runOnUiThread(()-> {
                        MergeSdk.getInstance().showPay(params, true);
                    });



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void uploadUserData(String jsonStr) {
        Log.d(TAG, "Merge6kwSDK ==uploadUserData" + jsonStr);
        _inst.jsCallJava(new Runnable() {
            @Override
            public void run() {
                try {
                    MergeUserExtraData userData = new MergeUserExtraData();
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Cached before any field is read, so even a payload that fails below replaces
                    // the role data that trackEvent will use.
                    _inst.uploadUserData = jsonObject;

                    int logType = jsonObject.getInt("logType");

                    String serverId = jsonObject.getString("serverId");
                    String serverName = jsonObject.getString("serverName");

                    String playerid = jsonObject.getString("playerid");
                    String name = jsonObject.getString("name");
                    int level = jsonObject.getInt("level");
                    int vip = jsonObject.getInt("vip");
                    int bornTime = jsonObject.getInt("bornTime");

                    // A logType matching none of the five constants leaves the data type unset,
                    // and the data is still submitted.
                    if (logType == UploadUserLogType.SELECT_SERVER) {
                        userData.setDataType(MergeExtraDataType.SelectServer);
                    } else if (logType == UploadUserLogType.CREATE_ROLE) {
                        userData.setDataType(MergeExtraDataType.CreateRole);
                    } else if (logType == UploadUserLogType.ENTER_GAME) {
                        userData.setDataType(MergeExtraDataType.EnterGame);
                    } else if (logType == UploadUserLogType.LEVEL_UP) {
                        userData.setDataType(MergeExtraDataType.LevelUp);
                    } else if (logType == UploadUserLogType.QUIT_GAME) {
                        userData.setDataType(MergeExtraDataType.ExitGame);
                    }

                    userData.setRoleId(playerid);
                    userData.setRoleName(name);
                    // Numeric fields are sent as decimal strings, so level 35 becomes "35" and
                    // bornTime is passed through as its integer text.
                    userData.setRoleLevel(String.valueOf(level));
                    userData.setRoleCreateTime(String.valueOf(bornTime));
                    userData.setRoleVipLevel(String.valueOf(vip));

                    userData.setServerId(serverId);
                    userData.setServerName(serverName);

                    // Called on the jsCallJava thread instead of being posted to the UI thread,
                    // unlike initSdk and showPay.
                    MergeSdk.getInstance().submitExtraData(userData);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void exitSdk() {
        // Opens the SDK exit dialog; finishing the activity and exiting the process happen in the
        // listener's onExitResult.
        AppActivity.inst.runOnUiThread(()->{
            try {
                MergeSdk.getInstance().showExitGame(AppActivity.inst);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getOaIdSdk() {
        AppActivity.inst.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String oaId = MergeSdk.getInstance().getOaId(AppActivity.inst);
                    if (TextUtils.isEmpty(oaId)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onKeyDownFromJs(String jsonStr) {
        super.onKeyDownFromJs(jsonStr);
        Log.d(TAG, "Merge6kwSDK =onKeyDownFromJs");
        // Any key event forwarded from script leads to the exit dialog once the superclass has
        // handled it; jsonStr is not inspected here.
        exitSdk();
    }

    //统计信息
    static public void trackEvent(String jsonStr) {
        Log.d(TAG, "Merge6kwSDK =TrackEventMgr=uploadUserData" + jsonStr);

        _inst.jsCallJava(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    // eventName, eventKey and eventVal are all required; if any is missing, the
                    // outer catch runs and nothing is submitted.
                    String eventName = jsonObject.getString("eventName");
                    String eventKey = jsonObject.getString("eventKey");
                    String eventVal = jsonObject.getString("eventVal");
                    // For this name, eventVal must itself be a JSON object with the five fields
                    // read below. If parsing or a read fails, the outer catch runs and the event
                    // is dropped; otherwise it falls through and is submitted like any other
                    // event.
                    if(eventName.equals("onGameResourceLoading"))
                    {
                        Log.d(TAG, "Merge6kwSDK =TrackEventMgr=onGameResourceLoading");
                        JSONObject eventValObject = new JSONObject(eventVal);

                        String resName = eventValObject.getString("resName");
                        String resVersion = eventValObject.getString("resVersion");
                        long totalSize= eventValObject.getLong("totalSize");
                        int currentSize =eventValObject.getInt("currentSize");
                        int speed=eventValObject.getInt("speed");
                        Log.d(TAG, "Merge6kwSDK =TrackEventMgr=onGameResourceLoading=1");
                    }else if(eventName.equals("onGameResLoadError"))
                    {
                        // This name and the three after it only log and return, so these events
                        // never reach the SDK.
                        Log.d(TAG, "Merge6kwSDK =TrackEventMgr=onGameResLoadError");
                        Log.d(TAG, "Merge6kwSDK =TrackEventMgr=onGameResLoadError=1");
                        return;
                    }else if(eventName.equals("cdnDownloadStart"))
                    {
                        Log.d(TAG, "Merge6kwSDK =TrackEventMgr=cdnDownloadStart");
                        Log.d(TAG, "Merge6kwSDK =TrackEventMgr=cdnDownloadStart=1");
                        return;
                    }else if(eventName.equals("cdnDownloadEnd"))
                    {
                        Log.d(TAG, "Merge6kwSDK =TrackEventMgr=cdnDownloadEnd");
                        Log.d(TAG, "Merge6kwSDK =TrackEventMgr=cdnDownloadEnd=1");
                        return;
                    }else if(eventName.equals("startLoadingImage"))
                    {
                        Log.d(TAG, "Merge6kwSDK =TrackEventMgr=startLoadingImage");
                        Log.d(TAG, "Merge6kwSDK =TrackEventMgr=startLoadingImage=1");
                        return;
                    }


                    // All other names, and onGameResourceLoading once its checks pass, become a
                    // custom event. eventKey is used as the id and the unparsed eventVal as the
                    // content; the source and purpose fields are fixed literals.
                    MergeCustomData customData = new MergeCustomData();
                    customData.setEventId(eventKey);
                    customData.setEventName(eventName);
                    customData.setEventContent(eventVal);
                    customData.setEventSource("eventSource");
                    customData.setEventPurpose("eventPurpose");
                    try {

                        // Role fields come from the most recent uploadUserData payload. With no
                        // payload yet, or a field missing, the event still goes out with the role
                        // fields set so far. "partyName", which uploadUserData itself does not
                        // read, is read last.
                        JSONObject roleData = _inst.uploadUserData;

                        int logType = roleData.getInt("logType");

                        String serverId = roleData.getString("serverId");
                        String serverName = roleData.getString("serverName");

                        String playerid = roleData.getString("playerid");
                        String name = roleData.getString("name");
                        int level = roleData.getInt("level");
                        int vip = roleData.getInt("vip");
                        int bornTime = roleData.getInt("bornTime");

                        customData.setRoleId(playerid);
                        customData.setRoleName(name);
                        customData.setRoleLevel(String.valueOf(level));
                        customData.setRoleCreateTime(String.valueOf(bornTime));
                        customData.setServerId(serverId);
                        customData.setServerName(serverName);
                        customData.setRoleVipLevel(String.valueOf(vip));

                        // The role payload has no field for battle power, so it is always sent as
                        // "-1".
                        customData.setRoleBatterPower("-1");
                        String partyName = roleData.getString("partyName");
                        customData.setRoleLegion(partyName);
                    }catch (Exception e){
                        Log.d(TAG, "trackEvent:error::" );
                        e.printStackTrace();
                    }
                    // Submitted on the jsCallJava thread; the result listener only logs success or
                    // failure, so script gets no callback for custom events.
                    MergeSdk.getInstance().submitCustomEvent(customData, new ISubmitCustomEventListener() {
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "游戏自定义事件上报成功");
                        }

                        @Override
                        public void onFailed(String reason) {
                            Log.d(TAG, "游戏自定义事件上报失败 --> " + reason);
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "Merge6kwSDK =TrackEventMgr=uploadUserData error" + jsonStr);
                }
            }
        });

    }

}
