package com.sap.sce.cwg.android;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int slide_left_in=0x7f040000;
        public static final int slide_left_out=0x7f040001;
        public static final int slide_right_in=0x7f040002;
        public static final int slide_right_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int background=0x7f050000;
        public static final int background_about=0x7f050001;
        public static final int background_break=0x7f050002;
        public static final int background_default=0x7f050003;
        public static final int background_favorite=0x7f050004;
        public static final int background_hidden=0x7f050005;
        public static final int text_break=0x7f050006;
        public static final int text_default=0x7f050007;
        public static final int text_favorite=0x7f050008;
        public static final int text_hidden=0x7f050009;
    }
    public static final class drawable {
        public static final int configairlogo=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int ic_menu_abouticon=0x7f020002;
        public static final int ic_menu_filterall=0x7f020003;
        public static final int ic_menu_filterfavs=0x7f020004;
        public static final int ic_menu_filterhiddens=0x7f020005;
        public static final int ic_menu_filtertext=0x7f020006;
        public static final int ic_menu_fiterpen=0x7f020007;
        public static final int ic_menu_helpicon=0x7f020008;
        public static final int ic_menu_updateicon=0x7f020009;
        public static final int ic_tab_breakout=0x7f02000a;
        public static final int ic_tab_breakout_selected=0x7f02000b;
        public static final int ic_tab_breakout_unselected=0x7f02000c;
        public static final int ic_tab_generalassembly=0x7f02000d;
        public static final int ic_tab_generalassembly_selected=0x7f02000e;
        public static final int ic_tab_generalassembly_unselected=0x7f02000f;
        public static final int icon=0x7f020010;
        public static final int mail=0x7f020011;
        public static final int one=0x7f020012;
        public static final int oneactive=0x7f020013;
        public static final int oneinactive=0x7f020014;
        public static final int saplogo=0x7f020015;
        public static final int three=0x7f020016;
        public static final int threeactive=0x7f020017;
        public static final int threeinactive=0x7f020018;
        public static final int two=0x7f020019;
        public static final int twoactive=0x7f02001a;
        public static final int twoinactive=0x7f02001b;
    }
    public static final class id {
        public static final int TextView01=0x7f09001f;
        public static final int about_back_button=0x7f09000a;
        public static final int aboutmenu=0x7f09004a;
        public static final int details_abstract_header=0x7f090010;
        public static final int details_abstract_tv=0x7f090011;
        public static final int details_dismiss=0x7f090019;
        public static final int details_hide=0x7f090018;
        public static final int details_keywords_header=0x7f090012;
        public static final int details_keywords_tv=0x7f090013;
        public static final int details_like=0x7f090017;
        public static final int details_notes_et=0x7f090015;
        public static final int details_notes_header=0x7f090014;
        public static final int details_presenter_tv=0x7f09000f;
        public static final int details_ratingbar=0x7f090016;
        public static final int details_title_tv=0x7f09000e;
        public static final int filter_mode=0x7f090042;
        public static final int filter_mode_main=0x7f090041;
        public static final int filter_no_filter=0x7f090047;
        public static final int filter_text=0x7f090046;
        public static final int help_dismiss_button=0x7f090022;
        public static final int helpmenu=0x7f09004b;
        public static final int helpscroller=0x7f09001a;
        public static final int imageView1=0x7f090001;
        public static final int imageView2=0x7f090007;
        public static final int imageView3=0x7f090008;
        public static final int innerlayout=0x7f090040;
        public static final int intro_calendar_button=0x7f090024;
        public static final int intro_help_button=0x7f090026;
        public static final int intro_update_button=0x7f090025;
        public static final int intro_version_tv=0x7f090004;
        public static final int linearLayout1=0x7f090000;
        public static final int linearLayout2=0x7f090023;
        public static final int linearLayout3=0x7f090027;
        public static final int linearLayout4=0x7f090006;
        public static final int linearLayout5=0x7f090002;
        public static final int linearLayout6=0x7f090028;
        public static final int linearTable=0x7f09002d;
        public static final int maildialog_address_et=0x7f090029;
        public static final int maildialog_cancel_button=0x7f09002b;
        public static final int maildialog_okay_button=0x7f09002a;
        public static final int mailmenu=0x7f090048;
        public static final int outerlayout=0x7f09000b;
        public static final int presentation_layout=0x7f09002f;
        public static final int presentation_layout_1=0x7f090034;
        public static final int presentation_layout_2=0x7f090037;
        public static final int presentation_layout_3=0x7f09003a;
        public static final int presentation_layout_4=0x7f09003d;
        public static final int presenter_tv=0x7f090031;
        public static final int presenter_tv_1=0x7f090036;
        public static final int presenter_tv_2=0x7f090039;
        public static final int presenter_tv_3=0x7f09003c;
        public static final int presenter_tv_4=0x7f09003f;
        public static final int rootlayout=0x7f09000c;
        public static final int row=0x7f090032;
        public static final int scroller=0x7f09002c;
        public static final int show_all=0x7f090045;
        public static final int show_non_hidden=0x7f090044;
        public static final int show_only_favs=0x7f090043;
        public static final int textView1=0x7f090003;
        public static final int textView2=0x7f090005;
        public static final int textView3=0x7f090009;
        public static final int textView4=0x7f09001b;
        public static final int textView5=0x7f09001c;
        public static final int textView6=0x7f09001d;
        public static final int textView7=0x7f09001e;
        public static final int textView8=0x7f090020;
        public static final int textView9=0x7f090021;
        public static final int theTable=0x7f09002e;
        public static final int time_tv=0x7f090033;
        public static final int title_tv=0x7f090030;
        public static final int title_tv_1=0x7f090035;
        public static final int title_tv_2=0x7f090038;
        public static final int title_tv_3=0x7f09003b;
        public static final int title_tv_4=0x7f09003e;
        public static final int topscroller=0x7f09000d;
        public static final int updatemenu=0x7f090049;
    }
    public static final class integer {
        public static final int fling_animation_duration=0x7f060000;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int details=0x7f030001;
        public static final int help=0x7f030002;
        public static final int intro=0x7f030003;
        public static final int maildialog=0x7f030004;
        public static final int main=0x7f030005;
        public static final int mainphone=0x7f030006;
        public static final int onepresentationlayout=0x7f030007;
        public static final int onepresentationlayoutphone=0x7f030008;
        public static final int onepresentationlayouttablet=0x7f030009;
        public static final int tablerow=0x7f03000a;
        public static final int tabletonerowmultiple=0x7f03000b;
        public static final int tabletonerowsingle=0x7f03000c;
        public static final int tablettest=0x7f03000d;
    }
    public static final class menu {
        public static final int mainmenu=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int copyrightnotice=0x7f070001;
        public static final int day_1_l=0x7f070002;
        public static final int day_1_s=0x7f070003;
        public static final int day_2_l=0x7f070004;
        public static final int day_2_s=0x7f070005;
        public static final int day_3_l=0x7f070006;
        public static final int day_3_s=0x7f070007;
        public static final int detail_next_keywords=0x7f070008;
        public static final int detail_next_notes=0x7f070009;
        public static final int detail_prev_abstract=0x7f07000a;
        public static final int detail_prev_keywords=0x7f07000b;
        public static final int details_abstract_text=0x7f07000c;
        public static final int details_dismiss=0x7f07000d;
        public static final int details_hide=0x7f07000e;
        public static final int details_keywords=0x7f07000f;
        public static final int details_like=0x7f070010;
        public static final int details_not_hide=0x7f070011;
        public static final int details_not_liked=0x7f070012;
        public static final int details_notes=0x7f070013;
        public static final int dismiss=0x7f070014;
        public static final int error_no_mounted_sd_card=0x7f070015;
        public static final int filter_show_all=0x7f070016;
        public static final int hello=0x7f070017;
        public static final int help_details=0x7f070018;
        public static final int help_details_desc=0x7f070019;
        public static final int help_main_desc=0x7f07001a;
        public static final int help_main_desc_2=0x7f07001b;
        public static final int help_main_desc_3=0x7f07001c;
        public static final int help_main_desc_4=0x7f07001d;
        public static final int help_main_title=0x7f07001e;
        public static final int help_title=0x7f07001f;
        public static final int intro_help=0x7f070020;
        public static final int intro_start=0x7f070021;
        public static final int intro_title=0x7f070022;
        public static final int intro_update=0x7f070023;
        public static final int intro_version=0x7f070024;
        public static final int intro_who=0x7f070025;
        public static final int mail_cancel=0x7f070026;
        public static final int mail_okay=0x7f070027;
        public static final int mailadr=0x7f070028;
        public static final int maildesc=0x7f070029;
        public static final int mailtitle=0x7f07002a;
        public static final int menu_about=0x7f07002b;
        public static final int menu_filter_company=0x7f07002c;
        public static final int menu_filter_mode=0x7f07002d;
        public static final int menu_filter_show_all=0x7f07002e;
        public static final int menu_filter_show_non_hidden=0x7f07002f;
        public static final int menu_filter_show_only_favs=0x7f070030;
        public static final int menu_filter_text=0x7f070031;
        public static final int menu_help=0x7f070032;
        public static final int menu_mail=0x7f070033;
        public static final int menu_update=0x7f070034;
        public static final int presentation_details=0x7f070035;
        public static final int text_filter_cancel=0x7f070036;
        public static final int text_filter_message=0x7f070037;
        public static final int text_filter_okay=0x7f070038;
        public static final int text_filter_title=0x7f070039;
    }
}
