/*
 * Serializable bag of settings: socket endpoint, terms, privacy and file URLs, and matching
 * percentages split by man or woman and by bot kind. It also holds a video matching coin value, a
 * payment API server address, a display toggle for auto-renewing in-app items, and video chat pass
 * counts for gold and vip. All fields are package-private with plain getters and setters. Nothing
 * here checks ranges or how the values relate to each other.
 */
package com.mobile.viting.model;

import java.io.Serializable;

public class ServerConfig implements Serializable {
    /**
     * socketIp and socketPort are kept as separate fields; the port is a primitive int, so an
     * unset config reads 0.
     */
    String socketIp;
    int socketPort;

    String termsOfUse;
    String privacyPolicy;
    String fileUrl;

    /**
     * Percent values are plain ints; nothing here checks that they fall in 0 to 100 or that either
     * group adds up to a total.
     */
    int manUserMatchingPercent;
    int manBotMatchingPercent;
    int manNormalBotMatchingPercent;
    int manVideoBotMatchingPercent;

    int womanNormalBotMatchingPercent;
    int womanVideoBotMatchingPercent;

    int videoMatchingCoin;

    /**
     * A String that stays null if never set, unlike the int fields, which default to 0.
     */
    String googlePaymentApiServer;

    /**
     * Stored as an int flag rather than a boolean; an unset value reads as 0.
     */
    int isAutoRenewingInAppItemDisplay;

    /**
     * Primitive counts, so both read 0 when never set.
     */
    int goldVideoChatPassCount;
    int vipVideoChatPassCount;

    public ServerConfig() {
    }

    public String getSocketIp() {
        return socketIp;
    }

    public void setSocketIp(String socketIp) {
        this.socketIp = socketIp;
    }

    public int getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public String getTermsOfUse() {
        return termsOfUse;
    }

    public void setTermsOfUse(String termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getManUserMatchingPercent() {
        return manUserMatchingPercent;
    }

    public void setManUserMatchingPercent(int manUserMatchingPercent) {
        this.manUserMatchingPercent = manUserMatchingPercent;
    }

    public int getManBotMatchingPercent() {
        return manBotMatchingPercent;
    }

    public void setManBotMatchingPercent(int manBotMatchingPercent) {
        this.manBotMatchingPercent = manBotMatchingPercent;
    }

    public int getManNormalBotMatchingPercent() {
        return manNormalBotMatchingPercent;
    }

    public void setManNormalBotMatchingPercent(int manNormalBotMatchingPercent) {
        this.manNormalBotMatchingPercent = manNormalBotMatchingPercent;
    }

    public int getManVideoBotMatchingPercent() {
        return manVideoBotMatchingPercent;
    }

    public void setManVideoBotMatchingPercent(int manVideoBotMatchingPercent) {
        this.manVideoBotMatchingPercent = manVideoBotMatchingPercent;
    }

    public String getGooglePaymentApiServer() {
        return googlePaymentApiServer;
    }

    public void setGooglePaymentApiServer(String googlePaymentApiServer) {
        this.googlePaymentApiServer = googlePaymentApiServer;
    }

    public int getWomanNormalBotMatchingPercent() {
        return womanNormalBotMatchingPercent;
    }

    public void setWomanNormalBotMatchingPercent(int womanNormalBotMatchingPercent) {
        this.womanNormalBotMatchingPercent = womanNormalBotMatchingPercent;
    }

    public int getWomanVideoBotMatchingPercent() {
        return womanVideoBotMatchingPercent;
    }

    public void setWomanVideoBotMatchingPercent(int womanVideoBotMatchingPercent) {
        this.womanVideoBotMatchingPercent = womanVideoBotMatchingPercent;
    }

    public int getVideoMatchingCoin() {
        return videoMatchingCoin;
    }

    public void setVideoMatchingCoin(int videoMatchingCoin) {
        this.videoMatchingCoin = videoMatchingCoin;
    }

    public int getIsAutoRenewingInAppItemDisplay() {
        return isAutoRenewingInAppItemDisplay;
    }

    public void setIsAutoRenewingInAppItemDisplay(int isAutoRenewingInAppItemDisplay) {
        this.isAutoRenewingInAppItemDisplay = isAutoRenewingInAppItemDisplay;
    }

    public int getGoldVideoChatPassCount() {
        return goldVideoChatPassCount;
    }

    public void setGoldVideoChatPassCount(int goldVideoChatPassCount) {
        this.goldVideoChatPassCount = goldVideoChatPassCount;
    }

    public int getVipVideoChatPassCount() {
        return vipVideoChatPassCount;
    }

    public void setVipVideoChatPassCount(int vipVideoChatPassCount) {
        this.vipVideoChatPassCount = vipVideoChatPassCount;
    }
}
