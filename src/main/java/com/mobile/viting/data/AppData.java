/*
 * Holds the app's process-wide state in one lazily created instance and mirrors most of it to
 * shared preferences as JSON or primitive values. Object values such as the login, user, server
 * config and item lists are cached in fields. Each getter parses the stored JSON only while its
 * field is null, and each setter updates the field before writing the JSON. Boolean and int
 * settings are read from preferences on every get, so those fields only hold the last value read
 * or written. Call-session objects and two flags live in memory only, and clearAppData resets the
 * login data and most settings to their defaults.
 */
package com.mobile.viting.data;

import com.google.gson.Gson;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.GlobalApplication;
import com.mobile.viting.adapter.MessageAdapter;
import com.mobile.viting.model.InAppitem;
import com.mobile.viting.model.InAppitemList;
import com.mobile.viting.model.Item;
import com.mobile.viting.model.ItemCoinList;
import com.mobile.viting.model.Login;
import com.mobile.viting.model.Present;
import com.mobile.viting.model.PresentList;
import com.mobile.viting.model.ServerConfig;
import com.mobile.viting.model.User;
import com.mobile.viting.model.UserPresent;
import com.mobile.viting.response.ServerConfigResponse;
import com.mobile.viting.util.SharedPreference;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;

import java.util.ArrayList;

public class AppData {
    /**
     * Assigned once by getInstance and never reset, so every caller shares the same caches and
     * flags.
     */
    private static AppData instance;
    public BaseActivity baseActivity;
    private QBUser currentUser;
    /**
     * A null here means the stored entry has not been parsed yet, so getUser reads preferences
     * again.
     */
    private User user;//로그인 유저
    private ServerConfig serverConfig;
    private ArrayList<InAppitem> inAppItemList;//인앱아이템 리슽트
    private ArrayList<Item> itemCoinList;//코인 아이템 리슽트
    private ArrayList<Present> presentList;//선물 리스트
    private UserPresent userPresent;
    private Login login;
    private MessageAdapter adapter;
    /**
     * Memory only: nothing writes it to preferences, so it starts as false again in a new process.
     */
    private boolean isAccessQB = false;
    private QBRTCClient rtcClient;
    private User targetUser;
    /**
     * Memory only, like isAccessQB, and also not reset by clearAppData.
     */
    private boolean isDuplicateLogin = false;
    /**
     * An Integer rather than an int, so that null can mean not loaded yet, separate from any real
     * code value.
     */
    private Integer nationCode;
    /**
     * Starts as true to match the default that getPushAlarm uses when the key is absent.
     */
    private boolean pushAlarm = true;
    private boolean dataSave = false;
    private boolean sendEnter = false;
    private boolean editAccess = false;
    private boolean guideVisible = false;
    /**
     * These five counters are persisted ints. Each getter rereads its key with a default of 0, so
     * the field is only a copy of the last read or write.
     */
    private int lastMessageUserSeq;
    private int lastVideoUserSeq;
    private int lastPresnetUserSeq;
    private int lastPresentCompetitionUserSeq;
    private int lastLikeUserSeq;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private AppData() {
    }

    /**
     * Parses the "login" entry only while the field is null. If parsing yields null, the field
     * stays null and the next call parses again.
     */
    public Login getLogin() {
        if (login == null) {
            login = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(),
                    "login"), Login.class);
        }
        return login;
    }

    /**
     * The field is assigned before the try, so it holds the new value even if serializing or
     * writing fails. The exception is printed, not rethrown.
     */
    public void setLogin(Login login) {
        this.login = login;
        try {
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "login",
                    new Gson().toJson(login));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lazy pattern as getLogin, under the key "User" with a capital U.
     */
    public User getUser() {
        if (user == null) {
            user = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(),
                    "User"), User.class);
        }
        return user;
    }

    /**
     * The cache is updated first, and a failed write only prints the stack trace.
     */
    public void setUser(User user) {
        this.user = user;
        try {
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "User",
                    new Gson().toJson(user));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the cache but stores the JSON of a new User instead of null. The next getUser
     * therefore parses and returns an empty User object rather than null, as long as the write
     * succeeded.
     */
    public void initUser() {
        this.user = null;
        try {
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "User",
                    new Gson().toJson(new User()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily parsed from the "UserPresent" entry and cached, like getLogin.
     */
    public UserPresent getUserPresent() {
        if (userPresent == null) {
            userPresent = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(),
                    "UserPresent"), UserPresent.class);
        }
        return userPresent;
    }

    /**
     * Writes the JSON of userPresent after updating the cache. Passing null stores the JSON for
     * null.
     */
    public void setUserPresent(UserPresent userPresent) {
        this.userPresent = userPresent;
        try {
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "UserPresent",
                    new Gson().toJson(userPresent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily parsed from "serverConfig". clearAppData does not reset this entry, so it survives a
     * logout.
     */
    public ServerConfig getServerConfig() {
        if (serverConfig == null) {
            serverConfig = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(),
                    "serverConfig"), ServerConfig.class);
        }
        return serverConfig;
    }

    /**
     * Replaces both the cached config and its stored JSON.
     */
    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
        try {
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "serverConfig",
                    new Gson().toJson(serverConfig));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<InAppitem> getInApItemList() {
        // The stored wrapper is unwrapped with getInAppItemList(). A missing key makes fromJson
        // return null, and the list stays null.
        if (inAppItemList == null) {
            InAppitemList stored = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(),
                    "inAppItemList"), InAppitemList.class);
            inAppItemList = stored == null ? null : stored.getInAppItemList();
        }
        return inAppItemList;
    }

    /**
     * Wraps the list in an InAppitemList so that the stored JSON is an object, which is the shape
     * getInApItemList unwraps. A null list still stores the wrapper.
     */
    public void setInAppItemList(ArrayList<InAppitem> inAppItemList) {
        this.inAppItemList = inAppItemList;
        try {
            InAppitemList inAppitemList = new InAppitemList();
            inAppitemList.setInAppItemList(inAppItemList);
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "inAppItemList",
                    new Gson().toJson(inAppitemList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "ItemCoinList" entry as an ItemCoinList wrapper and unwraps it. If no wrapper
     * parses, the result is null and the next call reads again.
     */
    public ArrayList<Item> getItemList() {
        if (itemCoinList == null) {
            ItemCoinList stored = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(),
                    "ItemCoinList"), ItemCoinList.class);
            itemCoinList = stored == null ? null : stored.getItemCoinList();
        }
        return itemCoinList;
    }

    /**
     * Stores the list inside an ItemCoinList wrapper so the format matches what getItemList
     * parses.
     */
    public void setItemList(ArrayList<Item> itemCoinList) {
        this.itemCoinList = itemCoinList;
        try {
            ItemCoinList list = new ItemCoinList();
            list.setItemCoinList(itemCoinList);
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "ItemCoinList",
                    new Gson().toJson(list));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same wrapper pattern as getItemList, using PresentList and the key "presentList".
     */
    public ArrayList<Present> getPresentList() {
        if (presentList == null) {
            PresentList stored = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(),
                    "presentList"), PresentList.class);
            presentList = stored == null ? null : stored.getPresentList();
        }
        return presentList;
    }

    /**
     * The wrapper keeps the stored format symmetric with getPresentList.
     */
    public void setPresentList(ArrayList<Present> presentList) {
        this.presentList = presentList;
        try {
            PresentList list = new PresentList();
            list.setPresentList(presentList);
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "presentList",
                    new Gson().toJson(list));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The code is stored as JSON number text. For example, setNationCode(82) stores "82", and a
     * later first call to this method parses it back to 82.
     */
    public Integer getNationCode() {
        if (nationCode == null) {
            nationCode = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(),
                    "nationCode"),Integer.class);
        }
        return nationCode;
    }

    /**
     * A null argument stores the JSON for null, which parses back to null.
     */
    public void setNationCode(Integer nationCode) {
        this.nationCode = nationCode;
        try {
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "nationCode",
                    new Gson().toJson(nationCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reread on every call. If the key was never written, the result is true, so notifications
     * count as on by default.
     */
    public boolean getPushAlarm() {
        this.pushAlarm = SharedPreference.getBooleanSharedPreference(GlobalApplication.getApplication(), "pushAlarm", true);
        return pushAlarm;
    }

    public void setPushAlarm(boolean pushAlarm) {
        this.pushAlarm = pushAlarm;
        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "pushAlarm", pushAlarm);
    }

    /**
     * Reread on every call with a default of false. Unlike the JSON-backed setters, the setter
     * below has no try/catch.
     */
    public boolean getDataSave() {
        this.dataSave = SharedPreference.getBooleanSharedPreference(GlobalApplication.getApplication(), "dataSave", false);
        return dataSave;
    }

    public void setDataSave(boolean dataSave) {
        this.dataSave = dataSave;
        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "dataSave", dataSave);
    }

    /**
     * Same reread-on-every-call pattern, with a default of false.
     */
    public boolean getSendEnter() {
        this.sendEnter = SharedPreference.getBooleanSharedPreference(GlobalApplication.getApplication(), "sendEnter", false);
        return sendEnter;
    }

    public void setSendEnter(boolean sendEnter) {
        this.sendEnter = sendEnter;
        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "sendEnter", sendEnter);
    }

    /**
     * The stored key is "EditAccess" with a capital E, unlike the field name. Keep the spelling
     * the same in the getter and the setter.
     */
    public boolean getEditAccess() {
        this.editAccess = SharedPreference.getBooleanSharedPreference(GlobalApplication.getApplication(), "EditAccess", false);
        return editAccess;
    }

    public void setEditAccess(boolean editAccess) {
        this.editAccess = editAccess;
        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "EditAccess", editAccess);
    }

    /**
     * Reread each call, default false. clearAppData does not reset this flag.
     */
    public boolean getGuideVisible() {
        this.guideVisible = SharedPreference.getBooleanSharedPreference(GlobalApplication.getApplication(), "guideVisible", false);
        return guideVisible;
    }

    public void setGuideVisible(boolean guideVisible) {
        this.guideVisible = guideVisible;
        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "guideVisible", guideVisible);
    }

    /**
     * Returns 0 when the key has never been written. This is the same value clearAppData writes.
     */
    public int getLastMessageUserSeq() {
        this.lastMessageUserSeq = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "lastMessageUserSeq", 0);
        return lastMessageUserSeq;
    }

    public void setLastMessageUserSeq(int lastMessageUserSeq) {
        this.lastMessageUserSeq = lastMessageUserSeq;
        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "lastMessageUserSeq", lastMessageUserSeq);
    }

    public int getLastVideoUserSeq() {
        this.lastVideoUserSeq = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "lastVideoUserSeq", 0);
        return lastVideoUserSeq;
    }

    public void setLastVideoUserSeq(int lastVideoUserSeq) {
        this.lastVideoUserSeq = lastVideoUserSeq;
        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "lastVideoUserSeq", lastVideoUserSeq);
    }

    /**
     * The key string uses the method's own spelling. Stored values are only found while the getter
     * and setter use the same key.
     */
    public int getLastPresnetUserSeq() {
        this.lastPresnetUserSeq = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "lastPresnetUserSeq", 0);
        return lastPresnetUserSeq;
    }

    public void setLastPresnetUserSeq(int lastPresnetUserSeq) {
        this.lastPresnetUserSeq = lastPresnetUserSeq;
        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "lastPresnetUserSeq", lastPresnetUserSeq);
    }

    public int getLastPresentCompetitionUserSeq() {
        this.lastPresentCompetitionUserSeq = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "lastPresentCompetitionUserSeq", 0);
        return lastPresentCompetitionUserSeq;
    }

    public void setLastPresentCompetitionUserSeq(int lastPresentCompetitionUserSeq) {
        this.lastPresentCompetitionUserSeq = lastPresentCompetitionUserSeq;
        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "lastPresentCompetitionUserSeq", lastPresentCompetitionUserSeq);
    }

    public int getLastLikeUserSeq() {
        this.lastLikeUserSeq = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "lastLikeUserSeq", 0);
        return lastLikeUserSeq;
    }

    public void setLastLikeUserSeq(int lastLikeUserSeq) {
        this.lastLikeUserSeq = lastLikeUserSeq;
        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "lastLikeUserSeq", lastLikeUserSeq);
    }

    /**
     * Memory only: a reference held for other screens to use, never persisted.
     */
    public MessageAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    public QBUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(QBUser currentUser) {
        this.currentUser = currentUser;
    }

    public boolean isAccessQB() {
        return isAccessQB;
    }

    public void setAccessQB(boolean accessQB) {
        isAccessQB = accessQB;
    }

    /**
     * Memory only. It stays null until setRtcClient is called and is not cleared by clearAppData.
     */
    public QBRTCClient getRtcClient() {
        return rtcClient;
    }

    public void setRtcClient(QBRTCClient rtcClient) {
        this.rtcClient = rtcClient;
    }

    /**
     * Memory only, and not reset by clearAppData.
     */
    public User getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(User targetUser) {
        this.targetUser = targetUser;
    }

    /**
     * Stores the whole response as JSON under "FILTER". No field caches it.
     */
    public void setFilterList(ServerConfigResponse o){
        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "FILTER", new Gson().toJson(o));
    }

    /**
     * Parses the stored JSON on every call, so each call returns a new object. Changes to that
     * object are not saved unless it is passed back to setFilterList.
     */
    public ServerConfigResponse getFilterList(){
        return new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(),
                "FILTER"), ServerConfigResponse.class);
    }

    public boolean isDuplicateLogin() {
        return isDuplicateLogin;
    }

    public void setDuplicateLogin(boolean duplicateLogin) {
        isDuplicateLogin = duplicateLogin;
    }

    /**
     * Each setter also assigns its field, so the field assignments before the calls repeat that
     * step. The server config, in-app item list, nation code, guide flag, "FILTER" entry and
     * memory-only fields are left as they are.
     */
    public void clearAppData() {
        login = null;
        // Stores the JSON for null, so later getLogin calls parse null and keep returning null
        // until a real login is set.
        setLogin(null);

        user = null;
        setUser(null);

        userPresent = null;
        setUserPresent(null);

        itemCoinList = null;
        // Stores a wrapper whose list is null instead of removing the key, so getItemList parses
        // the wrapper and returns its null list.
        setItemList(null);

        presentList = null;
        setPresentList(null);

        pushAlarm = true;
        // Push alarms go back to true, while the other flags below go back to false. This matches
        // each getter's default for a missing key.
        setPushAlarm(true);

        dataSave = false;
        setDataSave(false);

        sendEnter = false;
        setSendEnter(false);

        editAccess = false;
        setEditAccess(false);

        // Writing 0 gives the same result as a key that was never set, because each counter getter
        // defaults to 0.
        lastMessageUserSeq = 0;
        setLastMessageUserSeq(0);

        lastVideoUserSeq = 0;
        setLastVideoUserSeq(0);

        lastPresnetUserSeq = 0;
        setLastPresnetUserSeq(0);

        lastPresentCompetitionUserSeq = 0;
        setLastPresentCompetitionUserSeq(0);

        lastLikeUserSeq = 0;
        setLastLikeUserSeq(0);
    }
}
