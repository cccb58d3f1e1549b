/*
 * Static helpers that turn app codes into Android resources and display text. They cover sex codes
 * to placeholder drawables, item sequence numbers to icons, names and coin prices, nation codes to
 * flag and name resources found by building the resource name, and block reasons and message types
 * to localized strings. They also turn server document URLs into per-language variants. No method
 * keeps state: strings come from the GlobalApplication instance or the passed Context, while item
 * prices and URLs read the AppData singleton, which must already hold its item list and server
 * config.
 */
package com.mobile.viting.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.mobile.viting.GlobalApplication;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.MessageContent;
import com.mobile.viting.type.BlockType;
import com.mobile.viting.type.ItemSeq;
import com.mobile.viting.type.MessageContentType;
import com.mobile.viting.type.Sex;

import java.util.Locale;

public class VitingUtil {
    /**
     * Picks the man or woman placeholder by sex, with any value other than the man code getting
     * the woman image; on API 21 and later it uses the theme-aware getDrawable overload, which
     * does not exist on older platforms.
     */
    public static Drawable getNoimg1(Context c, Integer sex) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (sex == Sex.MAN.intValue()) {
                return c.getResources().getDrawable(R.drawable.noimg1_man, c.getTheme());
            } else {
                return c.getResources().getDrawable(R.drawable.noimg1_woman, c.getTheme());
            }
        } else {
            if (sex == Sex.MAN.intValue()) {
                return c.getResources().getDrawable(R.drawable.noimg1_man);
            } else {
                return c.getResources().getDrawable(R.drawable.noimg1_woman);
            }
        }
    }

    /**
     * Unlike the sibling helpers, this one tests with Sex.MAN.equals(sex), so a null sex falls to
     * the woman drawable instead of being unboxed.
     */
    public static Drawable getNoimg4(Context c, Integer sex) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (Sex.MAN.equals(sex)) {
                return c.getResources().getDrawable(R.drawable.noimg4_man, c.getTheme());
            } else {
                return c.getResources().getDrawable(R.drawable.noimg4_woman, c.getTheme());
            }
        } else {
            if (Sex.MAN.equals(sex)) {
                return c.getResources().getDrawable(R.drawable.noimg4_man);
            } else {
                return c.getResources().getDrawable(R.drawable.noimg4_woman);
            }
        }
    }

    public static Drawable getNoimg6(Context c, Integer sex) {

        if (Build.VERSION.SDK_INT >= 21) {
            if (sex == Sex.MAN.intValue()) {
                return c.getResources().getDrawable(R.drawable.noimg6_man, c.getTheme());
            } else {
                return c.getResources().getDrawable(R.drawable.noimg6_woman, c.getTheme());
            }
        } else {
            if (sex == Sex.MAN.intValue()) {
                return c.getResources().getDrawable(R.drawable.noimg6_man);
            } else {
                return c.getResources().getDrawable(R.drawable.noimg6_woman);
            }
        }
    }

    public static Drawable getNoimg7(Context c, Integer sex) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (sex == Sex.MAN.intValue()) {
                return c.getResources().getDrawable(R.drawable.noimg7_man, c.getTheme());
            } else {
                return c.getResources().getDrawable(R.drawable.noimg7_woman, c.getTheme());
            }
        } else {
            if (sex == Sex.MAN.intValue()) {
                return c.getResources().getDrawable(R.drawable.noimg7_man);
            } else {
                return c.getResources().getDrawable(R.drawable.noimg7_woman);
            }
        }
    }

    /**
     * Maps an item sequence to its icon and returns 0, which is never a valid resource id, for
     * unknown sequences. Java requires distinct case labels, so the PRESENT_n constants cannot
     * equal the literal ticket values 4, 5 and 6.
     */
    public static int getItemIconRes(int itemSeq) {
        int iconRes = 0;

        switch (itemSeq) {
            case ItemSeq.PRESENT_1:
                iconRes = R.drawable.gift_icon1;
                break;
            case ItemSeq.PRESENT_2:
                iconRes = R.drawable.gift_icon2;
                break;
            case ItemSeq.PRESENT_3:
                iconRes = R.drawable.gift_icon3;
                break;
            case ItemSeq.PRESENT_4:
                iconRes = R.drawable.gift_icon4;
                break;
            case ItemSeq.PRESENT_5:
                iconRes = R.drawable.gift_icon5;
                break;
            case ItemSeq.PRESENT_6:
                iconRes = R.drawable.gift_icon6;
                break;
            case 4:
                iconRes = R.drawable.icon_ticket_20;
                break;
            case 5:
                iconRes = R.drawable.icon_ticket_50;
                break;
            case 6:
                iconRes = R.drawable.icon_ticket_free;
                break;
        }
        return iconRes;
    }

    /**
     * Only the six present sequences have names; ticket sequences 4 to 6 and anything else yield
     * an empty string even though getItemIconRes gives them icons.
     */
    public static String getItemName(int itemSeq) {
        String itemName = "";

        switch (itemSeq) {
            case ItemSeq.PRESENT_1:
                itemName = GlobalApplication.getApplication().getString(R.string.present_1);
                break;
            case ItemSeq.PRESENT_2:
                itemName = GlobalApplication.getApplication().getString(R.string.present_2);
                break;
            case ItemSeq.PRESENT_3:
                itemName = GlobalApplication.getApplication().getString(R.string.present_3);
                break;
            case ItemSeq.PRESENT_4:
                itemName = GlobalApplication.getApplication().getString(R.string.present_4);
                break;
            case ItemSeq.PRESENT_5:
                itemName = GlobalApplication.getApplication().getString(R.string.present_5);
                break;
            case ItemSeq.PRESENT_6:
                itemName = GlobalApplication.getApplication().getString(R.string.present_6);
                break;
        }
        return itemName;
    }

    /**
     * Linear scan of the AppData item list that returns the coin of the first entry with a
     * matching sequence, or 0 when none matches.
     */
    public static int getItemCoin(int itemSeq) {
        int coin = 0;

        for (int i=0; i<AppData.getInstance().getItemList().size(); i++)
        {
            if (AppData.getInstance().getItemList().get(i).getItemSeq() == itemSeq)
            {
                coin = AppData.getInstance().getItemList().get(i).getCoin();
                break;
            }
        }
        return coin;
    }

    /**
     * Resolves the flag by building a drawable name, so code 82 looks up "n_flag_82".
     * getIdentifier returns 0 for a missing name, which triggers the same "n_flag_0" fallback as
     * an exception would; if that is also absent, 0 is returned.
     */
    public static int getNationFlag(Context c, int nationCode) {
        int nationFlag = 0;

        try {
            nationFlag = c.getResources().getIdentifier("n_flag_" + nationCode, "drawable", c.getPackageName());
        } catch (Exception e) {
            nationFlag = c.getResources().getIdentifier("n_flag_" + 0, "drawable", c.getPackageName());
        }

        if (nationFlag == 0) {
            nationFlag = c.getResources().getIdentifier("n_flag_" + 0, "drawable", c.getPackageName());
        }

        return nationFlag;
    }

    /**
     * Same lookup scheme as getNationFlag but for strings named "n_" plus the code, falling back
     * to "n_0".
     */
    public static String getNationName(Context c, int nationCode) {
        String nationName = "";
        int nationNameId;

        try {
            nationNameId = c.getResources().getIdentifier("n_" + nationCode, "string", c.getPackageName());
        } catch (Exception e) {
            nationNameId = c.getResources().getIdentifier("n_" + 0, "string", c.getPackageName());
        }

        if (nationNameId == 0) {
            nationNameId = c.getResources().getIdentifier("n_" + 0, "string", c.getPackageName());
        }
        // If neither name exists the id is still 0 here, and getString then throws
        // Resources.NotFoundException.
        nationName = c.getString(nationNameId);

        return nationName;
    }

    /**
     * Formats a seconds count as "00:ss" with the minutes field always "00": 7 gives "00:07" and
     * 42 gives "00:42". Only the single-digit case is zero-padded, so results are two-digit
     * seconds only for 0 to 59.
     */
    public static String convertMss(int times) {
        String result = "";

        if (times < 10) {
            result = "00:0" + times;
        } else {
            result = "00:" + times;
        }

        return result;
    }

    /**
     * Inserts the device language before the extension. With language "ko", "terms.html" becomes
     * "terms_ko.html". String.replace rewrites every ".html" occurrence and leaves a URL without
     * one unchanged.
     */
    public static String getTermsUrl() {
        String url = AppData.getInstance().getServerConfig().getTermsOfUse();
        // The language is read from the default Locale at each call, so a locale change between
        // calls yields a different URL.
        url = url.replace(".html", "_" + Locale.getDefault().getLanguage() + ".html");
        return url;
    }

    /**
     * Applies the same language suffixing as getTermsUrl to the privacy policy URL from the server
     * config.
     */
    public static String getPolicyUrl() {
        String url = AppData.getInstance().getServerConfig().getPrivacyPolicy();
        url = url.replace(".html", "_" + Locale.getDefault().getLanguage() + ".html");
        return url;
    }

    /**
     * Unrecognized reason codes produce an empty string rather than a generic label.
     */
    public static String getBlockReason(int reason) {
        String blockReason = "";

        switch (reason) {
            case BlockType.LUSTFUL:
                blockReason = GlobalApplication.getApplication().getString(R.string.block_1);
                break;
            case BlockType.VIOLENCE:
                blockReason = GlobalApplication.getApplication().getString(R.string.block_2);
                break;
            case BlockType.HACK:
                blockReason = GlobalApplication.getApplication().getString(R.string.block_3);
                break;
        }
        return blockReason;
    }

    /**
     * Produces display text for a message. Text and unknown types return the raw content, while
     * photo, audio and present messages return a fixed localized label, because their content is
     * not shown as text.
     */
    public static String getMessageTypeToString(MessageContent content) {
        String msg = "";
        switch (content.getMessageContentType()) {
            case MessageContentType.TEXT:
                msg = content.getContent();
                break;

            case MessageContentType.PHOTO:
                msg = GlobalApplication.getApplication().getString(R.string.message_photo);
                break;

            case MessageContentType.AUDIO:
                msg = GlobalApplication.getApplication().getString(R.string.message_audio);
                break;

            case MessageContentType.PRESENT:
                msg = GlobalApplication.getApplication().getString(R.string.message_present);
                break;
            default:
                msg = content.getContent();
                break;
        }
        return msg;
    }
}
