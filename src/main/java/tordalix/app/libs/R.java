package tordalix.app.libs;

public final class R {
    public static final class drawable {
        public static final int handa_auth_certification_03_btn = 2130837727;
        public static final int handa_auth_certification_03_btn_on = 2130837728;
        public static final int handa_auth_certification_03_btn_selector = 2130837729;
        public static final int handa_auth_certification_04_btn = 2130837730;
        public static final int handa_auth_certification_04_btn_on = 2130837731;
        public static final int handa_auth_certification_04_btn_selector = 2130837732;
        public static final int handa_auth_certification_confirm_btn = 2130837733;
        public static final int handa_auth_certification_confirm_btn_on = 2130837734;
        public static final int handa_auth_certification_confirm_selector = 2130837735;
        public static final int handa_auth_certification_receive_btn = 2130837736;
        public static final int handa_auth_certification_receive_btn_on = 2130837737;
        public static final int handa_auth_certification_receive_selector = 2130837738;
        public static final int handa_auth_rest_02_btn = 2130837739;
        public static final int handa_auth_rest_02_btn_on = 2130837740;
        public static final int handa_auth_rest_02_btn_selector = 2130837741;
        public static final int handa_auth_rest_03_btn = 2130837742;
        public static final int handa_auth_rest_03_btn_on = 2130837743;
        public static final int handa_auth_rest_03_btn_selector = 2130837744;
        public static final int handa_auth_rest_btn = 2130837745;
        public static final int handa_auth_rest_btn_on = 2130837746;
        public static final int handa_auth_rest_btn_selector = 2130837747;
        public static final int handa_auth_rest_password_bg = 2130837748;
        public static final int handa_auth_rest_password_bg_02 = 2130837749;
        public static final int handa_auth_rest_password_btn = 2130837750;
        public static final int handa_auth_rest_password_btn_on = 2130837751;
        public static final int handa_auth_rest_password_btn_selector = 2130837752;
        public static final int handa_auth_text_bg = 2130837753;
        public static final int handa_auth_title_bar_shadow = 2130837754;
        public static final int handa_auth_titlebar_bg = 2130837755;
        public static final int handa_dialog_alert = 2130837756;
        public static final int handa_dialog_alert_bg = 2130837757;
        public static final int handa_dialog_alert_cancel = 2130837758;
        public static final int handa_dialog_alert_cancel_on = 2130837759;
        public static final int handa_dialog_alert_cancel_selector = 2130837760;
        public static final int handa_dialog_alert_chk = 2130837761;
        public static final int handa_dialog_alert_chk_on = 2130837762;
        public static final int handa_dialog_alert_chk_selector = 2130837763;
        public static final int handa_dialog_alert_ok = 2130837764;
        public static final int handa_dialog_alert_ok_on = 2130837765;
        public static final int handa_dialog_alert_ok_selector = 2130837766;
        public static final int handa_dialog_alert_on = 2130837767;
        public static final int handa_dialog_alert_selector = 2130837768;
        public static final int handa_dialog_loading_bg = 2130837769;
    }

    public static final class id {
        public static final int auth_confirm = 2131624508;
        public static final int auth_confirm1 = 2131624518;
        public static final int auth_receive = 2131624507;
        public static final int auth_receive1 = 2131624516;
        public static final int button1 = 2131624503;
        public static final int button2 = 2131624511;
        public static final int cancel = 2131624523;
        public static final int chk = 2131624521;
        public static final int emailInputEt = 2131624515;
        public static final int group = 2131624512;
        public static final int group_01 = 2131624513;
        public static final int group_02 = 2131624514;
        public static final int input_authNum = 2131624506;
        public static final int input_authNum1 = 2131624517;
        public static final int msgTv1 = 2131624509;
        public static final int ok = 2131624522;
        public static final int password01 = 2131624500;
        public static final int password02 = 2131624502;
        public static final int phoneNum1 = 2131624504;
        public static final int phoneNum2 = 2131624501;
        public static final int phoneNum3 = 2131624505;
        public static final int short_cutBtn = 2131624510;
        public static final int titleTv = 2131624498;
        public static final int txt = 2131624520;
        public static final int visibleTxtTv01 = 2131624499;
        public static final int webview = 2131624519;
    }

    public static final class layout {
        public static final int handa_activity_auth_changepassword = 2130903162;
        public static final int handa_activity_auth_phone = 2130903163;
        public static final int handa_activity_auth_phone_email = 2130903164;
        public static final int handa_activity_common_payment = 2130903165;
        public static final int handa_dialog_alert = 2130903166;
        public static final int handa_dialog_loading = 2130903167;
    }

    public static final class string {
        public static final int crash_report_dialog_ok_toast = 2131165687;
        public static final int crash_report_dialog_text = 2131165688;
        public static final int crash_report_dialog_title = 2131165689;
        public static final int crash_report_toast_text = 2131165690;
        public static final int dialog_cancel = 2131165691;
        public static final int dialog_ok = 2131165695;
        public static final int handa_auth_msg1 = 2131165698;
        public static final int handa_auth_msg10 = 2131165699;
        public static final int handa_auth_msg11 = 2131165700;
        public static final int handa_auth_msg2 = 2131165701;
        public static final int handa_auth_msg3 = 2131165702;
        public static final int handa_auth_msg4 = 2131165703;
        public static final int handa_auth_msg5 = 2131165704;
        public static final int handa_auth_msg6 = 2131165705;
        public static final int handa_auth_msg7 = 2131165706;
        public static final int handa_auth_msg8 = 2131165707;
        public static final int network_retry = 2131165710;
    }

}
