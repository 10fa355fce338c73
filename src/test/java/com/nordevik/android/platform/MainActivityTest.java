/*
 * Drives MainActivity under Robolectric as Unity would. It feeds the activity JSON strings through
 * doAction and SetData, then checks two records: the JSON replies collected in
 * UnityPlayer.messages, and the calls that JuHeSdk keeps in its public lists and flags. Each test
 * builds a fresh activity after reset() has dropped the JuHeSdk instance and the reply list, so
 * those counts and the sign-in numbering start over. Callbacks that JuHeSdk keeps are fired by
 * hand to reach failure paths. The static state in UserInfo and SDKUtils is not touched by
 * reset().
 */
package com.nordevik.android.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;

import com.nordevik.android.platform.utils.SDKUtils;
import com.sjjh.juhesdk.JuHeSdk;
import com.sjjh.utils.JuHeConstants;
import com.sjjh.utils.JuHeGameData;
import com.unity3d.player.UnityPlayer;
import com.update.utils.Boostrap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The JuHeSdk instance whose records the tests read; it is taken after reset(), so it is the
     * instance created for this test.
     */
    private JuHeSdk sdk;

    @Before
    public void reset() {
        JuHeSdk.reset();
        sdk = JuHeSdk.getInstance();
        // Cleared so that lastReply() and the emptiness checks see only this test's replies.
        UnityPlayer.messages.clear();
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the activity is fully up when
     * it returns.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Parses the newest reply. get(size - 1) fails with IndexOutOfBoundsException when no reply
     * has arrived, which is why tests that expect silence check isEmpty() instead.
     */
    private static JSONObject lastReply() throws Exception {
        return new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    /**
     * A call with only an id; for example, action("init") gives
     * {"type":"action","data":{"id":"init"}}.
     */
    private static String action(String id) {
        return action(id, "");
    }

    /** A doAction call; fields are more "key":value pairs of its data, each with a leading comma. */
    private static String action(String id, String fields) {
        // Example: action("login", ",\"launcher\":1") gives
        // {"type":"action","data":{"id":"login","launcher":1}}.
        return "{\"type\":\"action\",\"data\":{\"id\":\"" + id + "\"" + fields + "}}";
    }

    private static void setData(MainActivity activity, String id, String value) {
        // The value is always sent as a JSON string, so a numeric field such as level arrives as
        // "7" and is parsed by the activity, as setDataFillsUserInfo checks.
        activity.SetData("{\"data\":{\"id\":\"" + id + "\",\"value\":\"" + value + "\"}}");
    }

    private JuHeGameData lastGameData(int type) {
        // doJuHeSubmitGameData appends to gameData and gameDataTypes together, so their last
        // entries belong to the same submission; the type is checked before the data is returned.
        assertEquals(type, (int) sdk.gameDataTypes.get(sdk.gameDataTypes.size() - 1));
        return sdk.gameData.get(sdk.gameData.size() - 1);
    }

    /**
     * Expects setup to leave the window in short-edges cutout mode, juhe_appid equal to "10086",
     * onCreate as JuHeSdk's first recorded call, and a box-open listener registered.
     */
    @Test
    public void startSetsCutoutReadsAppIdAndInitsTheSdk() throws Exception {
        MainActivity activity = start();

        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals("10086", MainActivity.juhe_appid);
        assertEquals("onCreate", sdk.lifeCalls.get(0));
        assertNotNull(sdk.boxOpenListener);
        // By now the posted init answer has run, so init replies success at once, rather than
        // failing first as it does in initAskedBeforeItFinishesGetsAPushedSuccess.
        activity.doAction(action("init"));
        assertEquals(MainActivity.CODE_INIT_SUCCESS, lastReply().getInt("resultCode"));
    }

    /**
     * Builds the activity with a launch intent that carries the Il2cpp, installpath and cachedpath
     * extras, and expects both paths to reach Boostrap's static fields unchanged.
     */
    @Test
    public void hotUpdateStartHandsThePathsToTheLoader() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("Il2cpp", true)
                .putExtra("installpath", "/data/app/game").putExtra("cachedpath", "/data/cache/game");
        Robolectric.buildActivity(MainActivity.class, intent).setup();

        assertEquals("/data/app/game", Boostrap.installPath);
        assertEquals("/data/cache/game", Boostrap.cachedPath);
    }

    /**
     * Walks the activity through pause, stop, restart and resume, then a new intent, an activity
     * result, a permission result and back, and then tears it down. JuHeSdk must see each step
     * once, in the same order.
     */
    @Test
    public void lifeReachesTheSdk() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        controller.pause().stop().restart().resume().newIntent(new Intent());
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{0});
        activity.onBackPressed();
        controller.pause().stop().destroy();

        // Activity.RESULT_OK is -1, hence "onActivityResult 7 -1". The second onStart and onResume
        // come from restart() and resume().
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onStart", "onResume", "onNewIntent", "onActivityResult 7 -1", "onRequestPermissionsResult 1",
                "onBackPressed", "onPause", "onStop", "onDestroy"), sdk.lifeCalls);
    }

    /**
     * create() alone runs onCreate, but doJuHeInit posts its answer to the main looper, so the
     * answer is still queued when Unity asks.
     */
    @Test
    public void initAskedBeforeItFinishesGetsAPushedSuccess() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.doAction(action("init"));
        // Asked before the answer arrives, init replies CODE_INIT_FAILED.
        assertEquals(MainActivity.CODE_INIT_FAILED, lastReply().getInt("resultCode"));

        // Idling runs the queued onInitSuccess. Because init was already asked for, a second reply
        // is pushed with success and with JuHeSdk's channel_id "0" in its data.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject pushed = lastReply();
        assertEquals(MainActivity.CODE_INIT_SUCCESS, pushed.getInt("resultCode"));
        assertEquals("0", pushed.getJSONObject("data").getString("channel_id"));
    }

    /**
     * Fires the kept init callback's failure by hand after a normal start. The reply carries the
     * three error strings under errorCode, errorMsg and errorExt, and afterwards login gives no
     * reply at all.
     */
    @Test
    public void failedInitAnswersItsError() throws Exception {
        MainActivity activity = start();
        sdk.initCallBack.onInitFailed("e1", "no network", "ext");

        JSONObject reply = lastReply();
        assertEquals(MainActivity.CODE_INIT_FAILED, reply.getInt("resultCode"));
        assertEquals("e1", reply.getJSONObject("data").getString("errorCode"));
        assertEquals("no network", reply.getJSONObject("data").getString("errorMsg"));
        assertEquals("ext", reply.getJSONObject("data").getString("errorExt"));
        UnityPlayer.messages.clear();
        activity.doAction(action("login"));
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    /**
     * launcher 1 and openlog "1" set m_isLauncher and SDKUtils.isOpenLog. The reply echoes the
     * uid, name and token that the login stored in UserInfo.
     */
    @Test
    public void loginAnswersTheUserAndShowsTheFloat() throws Exception {
        MainActivity activity = start();
        activity.doAction(action("login", ",\"launcher\":1,\"openlog\":\"1\""));

        assertTrue(activity.m_isLauncher);
        assertTrue(SDKUtils.isOpenLog);
        JSONObject reply = lastReply();
        assertEquals(MainActivity.CODE_LOGIN_SUCCESS, reply.getInt("resultCode"));
        JSONObject data = reply.getJSONObject("data");
        assertEquals(UserInfo.m_UserID, data.getString("uid"));
        assertEquals(UserInfo.m_UserName, data.getString("userName"));
        assertEquals(UserInfo.m_Token, data.getString("token"));
        assertEquals("juhe_android", data.getString("channelLabel"));
        // Worked example: reset() made a fresh JuHeSdk, so this is its first sign-in and
        // doJuHeLogin names the channel "channel1". With appid 10086 the code reads
        // "<uid>&10086&channel1&juhe".
        assertEquals(UserInfo.m_UserID + "&10086&channel1&juhe", data.getString("productCode"));
        assertTrue(sdk.floatShown);

        // A login without the two fields clears both flags again rather than keeping the earlier
        // values.
        activity.doAction(action("login"));
        assertFalse(activity.m_isLauncher);
        assertFalse(SDKUtils.isOpenLog);
    }

    /**
     * doJuHeLogin keeps its callback, so the test fires the failure and then the float logout on
     * it directly.
     */
    @Test
    public void loginFailureAndFloatLogoutAnswer() throws Exception {
        MainActivity activity = start();
        activity.doAction(action("login"));

        sdk.loginCallBack.onLoginFailed("e2", "denied", "x");
        assertEquals(MainActivity.CODE_LOGIN_FAILED, lastReply().getInt("resultCode"));
        // The failure message is expected in exactly this form, built from the three strings in
        // order.
        assertEquals("erorcode=e2 errormsg=denied errorext=x", lastReply().getString("msg"));

        // onLogoutSuccess on the login callback is expected to answer logout success and to hide
        // the float shown at login.
        sdk.loginCallBack.onLogoutSuccess("bye");
        assertEquals(MainActivity.CODE_LOGINOUT_SUCCESS, lastReply().getInt("resultCode"));
        assertFalse(sdk.floatShown);
    }

    /**
     * Before the posted init answer runs, login neither replies nor reaches doJuHeLogin, which
     * would have kept its callback.
     */
    @Test
    public void loginBeforeInitAnswersNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.doAction(action("login"));

        assertTrue(UnityPlayer.messages.isEmpty());
        assertNull(sdk.loginCallBack);
    }

    /**
     * A pay request whose value is an object: orderId o1, an empty productId, quantity 1 and price
     * 6.
     */
    private static final String PAY = "{\"type\":\"action\",\"data\":{\"id\":\"pay\",\"value\":{\"orderId\":\"o1\","
            + "\"productName\":\"Gems\",\"productId\":\"\",\"productDes\":\"60 gems\",\"productNumber\":1,\"productPrice\":6}}}";

    /**
     * JuHeSdk answers pay with onPayFailed("-1", "unpaid", …) unless setPaid(true) was called, so
     * the first request fails and the second succeeds. The JuHePayInfo handed over is checked
     * field by field.
     */
    @Test
    public void payIsUnpaidUnlessTheTestSetsItPaid() throws Exception {
        MainActivity activity = start();
        setData(activity, "roleid", "r1");
        setData(activity, "servername", "S1");
        activity.doAction(PAY);

        assertEquals(MainActivity.CODE_PAY_FAILED, lastReply().getInt("resultCode"));
        assertTrue(lastReply().getString("msg").contains("unpaid"));
        // Worked example: productId is empty and productPrice is 6, so the activity is expected to
        // fill in com.nordevik.gem_6. RoleId and ServerName come from the earlier SetData calls,
        // and Extra carries the order id o1.
        assertEquals("com.nordevik.gem_6", sdk.payInfos.get(0).fields.get("ProductId"));
        assertEquals("r1", sdk.payInfos.get(0).fields.get("RoleId"));
        assertEquals("S1", sdk.payInfos.get(0).fields.get("ServerName"));
        assertEquals("o1", sdk.payInfos.get(0).fields.get("Extra"));

        sdk.setPaid(true);
        // A non-empty productId such as gem60 is passed through as given.
        activity.doAction(PAY.replace("\"productId\":\"\"", "\"productId\":\"gem60\""));
        assertEquals(MainActivity.CODE_PAY_SUCCESS, lastReply().getInt("resultCode"));
        assertEquals("gem60", sdk.payInfos.get(1).fields.get("ProductId"));
    }

    /**
     * doJuHeLogout answers success synchronously, so the reply, the cleared m_UserID and the
     * hidden float are all visible right after the call. The kept logout callback is then fired
     * with a failure, whose message becomes the reply's msg.
     */
    @Test
    public void logoutClearsTheUserAndHidesTheFloat() throws Exception {
        MainActivity activity = start();
        activity.doAction(action("login"));
        activity.doAction(action("logout"));

        assertEquals(MainActivity.CODE_LOGINOUT_SUCCESS, lastReply().getInt("resultCode"));
        assertEquals("", UserInfo.m_UserID);
        assertFalse(sdk.floatShown);

        sdk.logoutCallBack.onLogoutFailed("busy");
        assertEquals(MainActivity.CODE_LOGINOUT_FAILED, lastReply().getInt("resultCode"));
        assertEquals("busy", lastReply().getString("msg"));
    }

    /**
     * doJuHeAppExit calls GameExit, which the activity answers with its own confirmation dialog;
     * the test reads the dialog's title, its message and both button labels.
     */
    @Test
    public void exitShowsTheGamesDialogAndStayKeepsTheGame() {
        MainActivity activity = start();
        activity.doAction(action("exit"));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("继续游戏", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("退出游戏", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button must dismiss the dialog without finishing the activity; idling lets
        // any work posted by the click run before the checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    /**
     * A cTime of "0" is expected to be replaced by the current time in whole seconds, so
     * RoleCreateTime must fall between the clock readings taken before and after the call. The
     * numeric rLevel 3 is submitted as the string "3".
     */
    @Test
    public void createRoleSubmitsWithNowForAZeroTime() {
        MainActivity activity = start();
        long before = System.currentTimeMillis() / 1000L;
        activity.doAction(action("createrole", ",\"rName\":\"Aria\",\"rId\":\"r1\",\"rLevel\":3,\"cTime\":\"0\""));

        assertEquals("Aria", UserInfo.m_RoleName);
        JuHeGameData data = lastGameData(JuHeConstants.JUHE_DATA_CREATE_ROLE);
        long time = Long.parseLong((String) data.fields.get("RoleCreateTime"));
        assertTrue(time >= before && time <= System.currentTimeMillis() / 1000L);
        assertEquals("3", data.fields.get("RoleLevel"));
    }

    /**
     * Role fields shared by the next tests: name Aria, id r1, level 5, VIP 2 and fight power 900.
     */
    private static final String ROLE = ",\"rName\":\"Aria\",\"rId\":\"r1\",\"rLevel\":5,\"vipLv\":2,\"fightPower\":900";

    /**
     * The first call, made before this test sets a server name, updates the level but submits
     * nothing. After SetData("servername"), the same call submits cTime as RoleCreateTime,
     * fightPower as RolePower, and joinGuildTime under enter_party_time in ExtendInfo.
     */
    @Test
    public void loginRoleSubmitsOnlyWithAServerName() throws Exception {
        MainActivity activity = start();
        activity.doAction(action("loginrole", ROLE + ",\"cTime\":\"100\",\"uTime\":\"200\""));
        assertEquals(5, UserInfo.m_Level);
        assertTrue(sdk.gameData.isEmpty());

        setData(activity, "servername", "S1");
        activity.doAction(action("loginrole", ROLE + ",\"guildName\":\"Wolves\",\"joinGuildTime\":\"150\","
                + "\"cTime\":\"100\",\"uTime\":\"200\""));
        JuHeGameData data = lastGameData(JuHeConstants.JUHE_DATA_ROLE_LOGIN);
        assertEquals("100", data.fields.get("RoleCreateTime"));
        assertEquals("900", data.fields.get("RolePower"));
        assertEquals("150", ((JSONObject) data.fields.get("ExtendInfo")).getString("enter_party_time"));
    }

    /**
     * For a level-up, the numeric nTime 1700000000 is expected as the RoleCreateTime string and
     * the level as "5", and no ExtendInfo is set.
     */
    @Test
    public void levelUpSubmitsItsTime() {
        MainActivity activity = start();
        activity.doAction(action("levelup", ROLE + ",\"nTime\":1700000000"));

        JuHeGameData data = lastGameData(JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
        assertEquals("1700000000", data.fields.get("RoleCreateTime"));
        assertEquals("5", data.fields.get("RoleLevel"));
        assertNull(data.fields.get("ExtendInfo"));
    }

    /**
     * Joining a guild submits the guild name as RoleParty and joinGuildTime under enter_party_time
     * in ExtendInfo.
     */
    @Test
    public void joinGuildReportsTheGuild() throws Exception {
        MainActivity activity = start();
        activity.doAction(action("joinguild", ",\"guildName\":\"Wolves\",\"joinGuildTime\":\"150\""));

        JuHeGameData data = lastGameData(JuHeConstants.JUHE_DATA_JOIN_GUILD);
        assertEquals("Wolves", data.fields.get("RoleParty"));
        assertEquals("150", ((JSONObject) data.fields.get("ExtendInfo")).getString("enter_party_time"));
    }

    /** The device's image store: each image's DATA column is its file's path; image 0 is gone. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns at most one row, whose value sits under the given projection.
         * MatrixCursor.addRow needs the row length to match the column count, so only one-column
         * queries work. The id is the URI's last path segment; for example, …/5 gives
         * /sdcard/DCIM/5.jpg.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!"0".equals(uri.getLastPathSegment())) cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void galleryAnswersThePickedPath() throws Exception {
        MainActivity activity = start();
        activity.doAction(action("OpenGallery"));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // A cancelled pick answers nothing.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(UnityPlayer.messages.isEmpty());

        // A file URI is answered with its path.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        assertEquals(MainActivity.CODE_PHOTO_PATH, lastReply().getInt("resultCode"));
        assertEquals("/sdcard/a.png", lastReply().getJSONObject("data").getString("imagePath"));

        // A URI with no scheme is answered with its path as given.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("/sdcard/b.png")));
        assertEquals("/sdcard/b.png", lastReply().getJSONObject("data").getString("imagePath"));

        Uri content = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "5");
        // Registering Gallery under MediaStore.AUTHORITY makes the content URI resolve through its
        // query, so the answer is the DATA value rather than the URI.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(content));
        assertEquals("/sdcard/DCIM/5.jpg", lastReply().getJSONObject("data").getString("imagePath"));

        Uri gone = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "0");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gone));
        // When the provider has no row, the reply's data object is empty rather than holding a
        // null path.
        assertEquals(0, lastReply().getJSONObject("data").length());
    }

    /**
     * The channel label is expected with the same value both in the reply and from
     * getChannelLabel().
     */
    @Test
    public void channelLabelAnswers() throws Exception {
        MainActivity activity = start();
        activity.doAction(action("channelLabel"));

        assertEquals(MainActivity.CODE_CHANNEL_LABEL, lastReply().getInt("resultCode"));
        assertEquals("juhe_android", lastReply().getJSONObject("data").getString("value"));
        assertEquals("juhe_android", activity.getChannelLabel());
    }

    /**
     * Before the kept box-open listener fires, 39_667 answers false; after the test calls
     * openFromBox(), it answers true under CODE_IS_39_667.
     */
    @Test
    public void openedFromTheBoxAnswers() throws Exception {
        MainActivity activity = start();
        activity.doAction(action("39_667"));
        assertFalse(lastReply().getJSONObject("data").getBoolean("value"));

        sdk.boxOpenListener.openFromBox();
        activity.doAction(action("39_667"));
        assertEquals(MainActivity.CODE_IS_39_667, lastReply().getInt("resultCode"));
        assertTrue(lastReply().getJSONObject("data").getBoolean("value"));
    }

    /**
     * 39_668 shows the game center and answers true.
     */
    @Test
    public void gameCenterAndAgeFitViewAnswer() throws Exception {
        MainActivity activity = start();
        activity.doAction(action("39_668"));
        assertTrue(sdk.gameCenterShown);
        assertEquals(MainActivity.CODE_39_668, lastReply().getInt("resultCode"));
        assertTrue(lastReply().getJSONObject("data").getBoolean("value"));

        // 39_669 hides the age-fit view. Two replies in all, the last coded CODE_39_668, means
        // 39_669 answers under the same code as 39_668.
        activity.doAction(action("39_669"));
        assertTrue(sdk.ageFitViewHidden);
        assertEquals(2, UnityPlayer.messages.size());
        assertEquals(MainActivity.CODE_39_668, lastReply().getInt("resultCode"));
    }

    /**
     * An unknown id is logged as an error under the SDKUtils tag, with the id in parentheses, and
     * answers nothing. A type other than action, malformed JSON, and the register, logoutrole and
     * prower ids also answer nothing and submit no game data.
     */
    @Test
    public void otherCallsAnswerNothing() {
        MainActivity activity = start();
        activity.doAction(action("nope"));
        assertTrue(ShadowLog.getLogsForTag("SDKUtils").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.contains("(nope)")));

        activity.doAction("{\"type\":\"event\",\"data\":{\"id\":\"init\"}}");
        activity.doAction("{not json");
        activity.doAction(action("register"));
        activity.doAction(action("logoutrole"));
        activity.doAction(action("prower"));
        assertTrue(UnityPlayer.messages.isEmpty());
        assertTrue(sdk.gameData.isEmpty());
    }

    /**
     * Each SetData id writes one UserInfo field; level, serverid and rolevip are parsed as
     * integers.
     */
    @Test
    public void setDataFillsUserInfo() {
        MainActivity activity = start();
        String[][] values = {{"rolename", "Aria"}, {"roleid", "r1"}, {"level", "7"}, {"serverid", "3"},
                {"servername", "S3"}, {"rolevip", "2"}, {"guildName", "Wolves"}, {"roleGold", "500"}};
        for (String[] value : values) {
            setData(activity, value[0], value[1]);
        }

        assertEquals(Arrays.asList("Aria", "r1", 7, 3, "S3", 2, "Wolves", "500"), Arrays.asList(UserInfo.m_RoleName,
                UserInfo.m_RoleUid, UserInfo.m_Level, UserInfo.m_ServerId, UserInfo.m_ServerName, UserInfo.m_VIPLevel,
                UserInfo.m_GuildName, UserInfo.roleGold));
        // A value that is not a number throws NumberFormatException out of SetData and leaves the
        // level at its earlier 7.
        assertThrows(NumberFormatException.class, () -> setData(activity, "level", "high"));
        assertEquals(7, UserInfo.m_Level);
    }

    /**
     * CAMERA is granted beforehand, so the listener fires once, for it. Only RECORD_AUDIO is left
     * to request, under request code 1.
     */
    @Test
    public void permissionsHeldAreGrantedAndTheRestRequested() {
        MainActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        int[] granted = {0};
        activity.requestRuntimePermissions(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"},
                () -> granted[0]++);

        assertEquals(1, granted[0]);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.RECORD_AUDIO"}, request.requestedPermissions);
    }
}
