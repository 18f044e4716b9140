/*
 * Gives each color resource of the app a named int so code can pass a color by name to Android
 * resource lookups instead of writing a raw number. Every field is a public static final int set
 * from a literal, and there is one field for each color. The values climb by exactly one from
 * 0x7f060000 to 0x7f0602bf in the order the fields are listed, and the names are sorted by
 * character code. Nothing here changes at run time and no call order applies: the class only
 * carries these values and cannot be instantiated.
 */
package cn.albevex.cityquan;

/**
 * Each field is a compile-time constant, so the Java compiler copies its value into every class
 * that reads it. A caller that reads R$color.white stores 0x7f0602bf in its own class file. If a
 * value here changes, classes built against the old value keep the old number until they are
 * recompiled.
 */
public final class R$color {
    /**
     * The first field takes 0x7f060000, and each later field is one higher. The low 16 bits
     * therefore give a field's position counted from zero: CT2 is position 0 and CT4 is position
     * 1. These two uppercase names come before every lowercase one because uppercase letters have
     * lower character codes.
     */
    public static final int CT2=0x7f060000;
    public static final int CT4=0x7f060001;
    /**
     * The 25 abc_ prefixed ids run from 0x7f060002 to 0x7f06001a, which are positions 2 through
     * 26. Each _dark name and its _light partner are two separate ids that differ by one. For
     * example, abc_hint_foreground_material_dark is 0x7f060009 and the _light one is 0x7f06000a,
     * so choosing a variant means choosing the id.
     */
    public static final int abc_background_cache_hint_selector_material_dark=0x7f060002;
    public static final int abc_background_cache_hint_selector_material_light=0x7f060003;
    public static final int abc_btn_colored_borderless_text_material=0x7f060004;
    public static final int abc_btn_colored_text_material=0x7f060005;
    public static final int abc_color_highlight_material=0x7f060006;
    public static final int abc_decor_view_status_guard=0x7f060007;
    public static final int abc_decor_view_status_guard_light=0x7f060008;
    public static final int abc_hint_foreground_material_dark=0x7f060009;
    public static final int abc_hint_foreground_material_light=0x7f06000a;
    public static final int abc_primary_text_disable_only_material_dark=0x7f06000b;
    public static final int abc_primary_text_disable_only_material_light=0x7f06000c;
    public static final int abc_primary_text_material_dark=0x7f06000d;
    public static final int abc_primary_text_material_light=0x7f06000e;
    /**
     * A name that is a prefix of another sorts first, so abc_search_url_text (0x7f06000f, position
     * 15) comes before its _normal, _pressed and _selected siblings at positions 16 to 18.
     */
    public static final int abc_search_url_text=0x7f06000f;
    public static final int abc_search_url_text_normal=0x7f060010;
    public static final int abc_search_url_text_pressed=0x7f060011;
    public static final int abc_search_url_text_selected=0x7f060012;
    public static final int abc_secondary_text_material_dark=0x7f060013;
    public static final int abc_secondary_text_material_light=0x7f060014;
    /**
     * The abc_tint_ group holds six consecutive ids, 0x7f060015 to 0x7f06001a.
     * abc_tint_btn_checkable sorts first because "b" is below "d", "e", "s". Because the ids are
     * consecutive, no other color id falls between them.
     */
    public static final int abc_tint_btn_checkable=0x7f060015;
    public static final int abc_tint_default=0x7f060016;
    public static final int abc_tint_edittext=0x7f060017;
    public static final int abc_tint_seek_thumb=0x7f060018;
    public static final int abc_tint_spinner=0x7f060019;
    public static final int abc_tint_switch_track=0x7f06001a;
    public static final int accent_material_dark=0x7f06001b;
    public static final int accent_material_light=0x7f06001c;
    /**
     * The seven ali_feedback_ ids sit at positions 29 to 35. ali_feedback_color_white (0x7f06001e)
     * and ali_feedback_white (0x7f060022) are two distinct ids, so replacing one name with the
     * other in calling code changes which resource is looked up.
     */
    public static final int ali_feedback_black=0x7f06001d;
    public static final int ali_feedback_color_white=0x7f06001e;
    public static final int ali_feedback_grey_btn_default=0x7f06001f;
    public static final int ali_feedback_halftransparentwhite=0x7f060020;
    public static final int ali_feedback_red=0x7f060021;
    public static final int ali_feedback_white=0x7f060022;
    public static final int ali_feedback_wxtribe_title_color=0x7f060023;
    /**
     * These two androidx_core_ ids, at positions 36 and 37, sit between the accent_ and
     * background_ groups purely by alphabetical order.
     */
    public static final int androidx_core_ripple_material_light=0x7f060024;
    public static final int androidx_core_secondary_text_default_material_light=0x7f060025;
    /**
     * The background_ ids hold paired _dark/_light entries, for example background_material_dark
     * 0x7f060028 and background_material_light 0x7f060029. They are followed by
     * background_tab_pressed at 0x7f06002a, since "t" sorts after "m".
     */
    public static final int background_floating_material_dark=0x7f060026;
    public static final int background_floating_material_light=0x7f060027;
    public static final int background_material_dark=0x7f060028;
    public static final int background_material_light=0x7f060029;
    public static final int background_tab_pressed=0x7f06002a;
    public static final int banner_tip_bg=0x7f06002b;
    public static final int base_background_color=0x7f06002c;
    public static final int base_small_line=0x7f06002d;
    /**
     * black (0x7f06002e) and black1 (0x7f06002f) are separate ids one apart. The shorter name
     * sorts first because it is a prefix of the longer one.
     */
    public static final int black=0x7f06002e;
    public static final int black1=0x7f06002f;
    /**
     * The six bright_foreground_ ids come in dark/light pairs. "disabled" and "inverse" sort
     * before the plain bright_foreground_material_ pair because "d" and "i" are below "m".
     */
    public static final int bright_foreground_disabled_material_dark=0x7f060030;
    public static final int bright_foreground_disabled_material_light=0x7f060031;
    public static final int bright_foreground_inverse_material_dark=0x7f060032;
    public static final int bright_foreground_inverse_material_light=0x7f060033;
    public static final int bright_foreground_material_dark=0x7f060034;
    public static final int bright_foreground_material_light=0x7f060035;
    public static final int button_material_dark=0x7f060036;
    public static final int button_material_light=0x7f060037;
    /**
     * The four cardview_ ids are consecutive, 0x7f060038 to 0x7f06003b. Within them,
     * shadow_end_color sorts before shadow_start_color, so the list order is not start-then-end.
     */
    public static final int cardview_dark_background=0x7f060038;
    public static final int cardview_light_background=0x7f060039;
    public static final int cardview_shadow_end_color=0x7f06003a;
    public static final int cardview_shadow_start_color=0x7f06003b;
    public static final int checkbox_themeable_attribute_color=0x7f06003c;
    /**
     * The four ckb_txt_ ids, blue, green, pink and red, are listed alphabetically rather than by
     * any pairing. They take 0x7f06003d to 0x7f060040.
     */
    public static final int ckb_txt_blue=0x7f06003d;
    public static final int ckb_txt_green=0x7f06003e;
    public static final int ckb_txt_pink=0x7f06003f;
    public static final int ckb_txt_red=0x7f060040;
    /**
     * colorAccent, colorPrimary and colorPrimaryDark come before color_primary and
     * color_primary_dark because an uppercase letter sorts below the underscore. colorPrimary
     * (0x7f060042) and color_primary (0x7f060044) are different ids and cannot stand in for each
     * other.
     */
    public static final int colorAccent=0x7f060041;
    public static final int colorPrimary=0x7f060042;
    public static final int colorPrimaryDark=0x7f060043;
    public static final int color_primary=0x7f060044;
    public static final int color_primary_dark=0x7f060045;
    /**
     * common, common_assist and common_bg take 0x7f060046 to 0x7f060048, with the bare name first
     * because it is a prefix of the other two.
     */
    public static final int common=0x7f060046;
    public static final int common_assist=0x7f060047;
    public static final int common_bg=0x7f060048;
    public static final int deep_brown=0x7f060049;
    /**
     * The ten default_ indicator ids occupy positions 74 to 83 (0x7f06004a to 0x7f060053). They
     * are grouped by the word after default_: circle, image, line, title and then underline.
     */
    public static final int default_circle_indicator_fill_color=0x7f06004a;
    public static final int default_circle_indicator_page_color=0x7f06004b;
    public static final int default_circle_indicator_stroke_color=0x7f06004c;
    public static final int default_image_progress_color=0x7f06004d;
    public static final int default_line_indicator_selected_color=0x7f06004e;
    public static final int default_line_indicator_unselected_color=0x7f06004f;
    public static final int default_title_indicator_footer_color=0x7f060050;
    public static final int default_title_indicator_selected_color=0x7f060051;
    public static final int default_title_indicator_text_color=0x7f060052;
    public static final int default_underline_indicator_selected_color=0x7f060053;
    /**
     * The 38 design_ ids run from 0x7f060054 to 0x7f060079 (positions 84 to 121). The
     * design_dark_default_ set comes before design_default_ because "a" in "dark" is below "e" in
     * "default".
     */
    public static final int design_bottom_navigation_shadow_color=0x7f060054;
    public static final int design_box_stroke_color=0x7f060055;
    /**
     * design_dark_default_ and design_default_ each list the same eleven roles in the same order.
     * The matching role in the second set is therefore 13 higher:
     * design_dark_default_color_background 0x7f060056 pairs with design_default_color_background
     * 0x7f060063. The two extra steps are design_box_stroke_color's neighbours that fall between.
     */
    public static final int design_dark_default_color_background=0x7f060056;
    public static final int design_dark_default_color_error=0x7f060057;
    public static final int design_dark_default_color_on_background=0x7f060058;
    public static final int design_dark_default_color_on_error=0x7f060059;
    public static final int design_dark_default_color_on_primary=0x7f06005a;
    public static final int design_dark_default_color_on_secondary=0x7f06005b;
    public static final int design_dark_default_color_on_surface=0x7f06005c;
    public static final int design_dark_default_color_primary=0x7f06005d;
    public static final int design_dark_default_color_primary_dark=0x7f06005e;
    public static final int design_dark_default_color_primary_variant=0x7f06005f;
    public static final int design_dark_default_color_secondary=0x7f060060;
    public static final int design_dark_default_color_secondary_variant=0x7f060061;
    public static final int design_dark_default_color_surface=0x7f060062;
    public static final int design_default_color_background=0x7f060063;
    public static final int design_default_color_error=0x7f060064;
    public static final int design_default_color_on_background=0x7f060065;
    public static final int design_default_color_on_error=0x7f060066;
    public static final int design_default_color_on_primary=0x7f060067;
    public static final int design_default_color_on_secondary=0x7f060068;
    public static final int design_default_color_on_surface=0x7f060069;
    public static final int design_default_color_primary=0x7f06006a;
    public static final int design_default_color_primary_dark=0x7f06006b;
    public static final int design_default_color_primary_variant=0x7f06006c;
    public static final int design_default_color_secondary=0x7f06006d;
    public static final int design_default_color_secondary_variant=0x7f06006e;
    public static final int design_default_color_surface=0x7f06006f;
    /**
     * design_error (0x7f060070), error_color_material_dark (0x7f060080) and mtrl_error
     * (0x7f06025e) are three unrelated ids. Each resolves on its own, and nothing in this class
     * links them.
     */
    public static final int design_error=0x7f060070;
    /**
     * The seven design_fab_ shadow and stroke ids are consecutive. Within each part the order is
     * alphabetical (end, mid, start and end, top), not the order of a gradient.
     */
    public static final int design_fab_shadow_end_color=0x7f060071;
    public static final int design_fab_shadow_mid_color=0x7f060072;
    public static final int design_fab_shadow_start_color=0x7f060073;
    public static final int design_fab_stroke_end_inner_color=0x7f060074;
    public static final int design_fab_stroke_end_outer_color=0x7f060075;
    public static final int design_fab_stroke_top_inner_color=0x7f060076;
    public static final int design_fab_stroke_top_outer_color=0x7f060077;
    public static final int design_icon_tint=0x7f060078;
    public static final int design_snackbar_background_color=0x7f060079;
    public static final int detail_more_seletor=0x7f06007a;
    public static final int dim_foreground_disabled_material_dark=0x7f06007b;
    public static final int dim_foreground_disabled_material_light=0x7f06007c;
    public static final int dim_foreground_material_dark=0x7f06007d;
    public static final int dim_foreground_material_light=0x7f06007e;
    /**
     * disable_white (0x7f06007f) is its own entry, apart from white at the end of the class, and
     * the two ids are unrelated numbers.
     */
    public static final int disable_white=0x7f06007f;
    public static final int error_color_material_dark=0x7f060080;
    public static final int error_color_material_light=0x7f060081;
    public static final int flow_button_selector=0x7f060082;
    public static final int foreground_material_dark=0x7f060083;
    public static final int foreground_material_light=0x7f060084;
    /**
     * Both spellings appear as separate ids: gray is 0x7f060085 and grey is 0x7f06008a. Code using
     * one spelling does not reach the other's resource.
     */
    public static final int gray=0x7f060085;
    public static final int gray_button_bg=0x7f060086;
    public static final int gray_white=0x7f060087;
    public static final int green1=0x7f060088;
    public static final int green_circle_select=0x7f060089;
    /**
     * Digits sort below the underscore, so the grey entries run grey1, grey111, grey112, grey113,
     * grey1_read and then grey2. grey1 is 0x7f06008b and grey1_read is 0x7f06008f, four positions
     * later.
     */
    public static final int grey=0x7f06008a;
    public static final int grey1=0x7f06008b;
    public static final int grey111=0x7f06008c;
    public static final int grey112=0x7f06008d;
    public static final int grey113=0x7f06008e;
    public static final int grey1_read=0x7f06008f;
    public static final int grey2=0x7f060090;
    public static final int grey2_detail=0x7f060091;
    public static final int grey3=0x7f060092;
    public static final int grey4=0x7f060093;
    public static final int grey5=0x7f060094;
    public static final int grey6=0x7f060095;
    public static final int grey7=0x7f060096;
    public static final int grey9=0x7f060097;
    /**
     * grey_line, grey_line_light and grey_text_hint come after every numbered grey because the
     * underscore sorts above all digits. They hold 0x7f060098 to 0x7f06009a.
     */
    public static final int grey_line=0x7f060098;
    public static final int grey_line_light=0x7f060099;
    public static final int grey_text_hint=0x7f06009a;
    public static final int highlighted_text_material_dark=0x7f06009b;
    public static final int highlighted_text_material_light=0x7f06009c;
    public static final int holo_blue_light=0x7f06009d;
    public static final int horizontal_divider=0x7f06009e;
    public static final int horizontal_vertical=0x7f06009f;
    public static final int image_pregress_mask_color=0x7f0600a0;
    public static final int list_view_bg=0x7f0600a1;
    public static final int listitem_selected=0x7f0600a2;
    /**
     * The m3_ ids run without a gap from 0x7f0600a3 to 0x7f0601dd, which is positions 163 to 477,
     * or 315 ids. That is the largest block sharing one prefix in this class.
     */
    public static final int m3_appbar_overlay_color=0x7f0600a3;
    public static final int m3_assist_chip_icon_tint_color=0x7f0600a4;
    public static final int m3_assist_chip_stroke_color=0x7f0600a5;
    public static final int m3_button_background_color_selector=0x7f0600a6;
    public static final int m3_button_foreground_color_selector=0x7f0600a7;
    public static final int m3_button_outline_color_selector=0x7f0600a8;
    public static final int m3_button_ripple_color=0x7f0600a9;
    public static final int m3_button_ripple_color_selector=0x7f0600aa;
    public static final int m3_calendar_item_disabled_text=0x7f0600ab;
    public static final int m3_calendar_item_stroke_color=0x7f0600ac;
    public static final int m3_card_foreground_color=0x7f0600ad;
    public static final int m3_card_ripple_color=0x7f0600ae;
    public static final int m3_card_stroke_color=0x7f0600af;
    public static final int m3_chip_assist_text_color=0x7f0600b0;
    public static final int m3_chip_background_color=0x7f0600b1;
    public static final int m3_chip_ripple_color=0x7f0600b2;
    public static final int m3_chip_stroke_color=0x7f0600b3;
    public static final int m3_chip_text_color=0x7f0600b4;
    /**
     * m3_dark_ entries come before m3_default_ and m3_dynamic_. "da" sorts below "de", and "de"
     * sorts below "dy".
     */
    public static final int m3_dark_default_color_primary_text=0x7f0600b5;
    public static final int m3_dark_default_color_secondary_text=0x7f0600b6;
    public static final int m3_dark_highlighted_text=0x7f0600b7;
    public static final int m3_dark_hint_foreground=0x7f0600b8;
    public static final int m3_dark_primary_text_disable_only=0x7f0600b9;
    public static final int m3_default_color_primary_text=0x7f0600ba;
    public static final int m3_default_color_secondary_text=0x7f0600bb;
    public static final int m3_dynamic_dark_default_color_primary_text=0x7f0600bc;
    public static final int m3_dynamic_dark_default_color_secondary_text=0x7f0600bd;
    public static final int m3_dynamic_dark_highlighted_text=0x7f0600be;
    public static final int m3_dynamic_dark_hint_foreground=0x7f0600bf;
    public static final int m3_dynamic_dark_primary_text_disable_only=0x7f0600c0;
    public static final int m3_dynamic_default_color_primary_text=0x7f0600c1;
    public static final int m3_dynamic_default_color_secondary_text=0x7f0600c2;
    public static final int m3_dynamic_highlighted_text=0x7f0600c3;
    public static final int m3_dynamic_hint_foreground=0x7f0600c4;
    public static final int m3_dynamic_primary_text_disable_only=0x7f0600c5;
    public static final int m3_elevated_chip_background_color=0x7f0600c6;
    public static final int m3_highlighted_text=0x7f0600c7;
    public static final int m3_hint_foreground=0x7f0600c8;
    public static final int m3_navigation_bar_item_with_indicator_icon_tint=0x7f0600c9;
    public static final int m3_navigation_bar_item_with_indicator_label_tint=0x7f0600ca;
    public static final int m3_navigation_bar_ripple_color_selector=0x7f0600cb;
    public static final int m3_navigation_item_background_color=0x7f0600cc;
    public static final int m3_navigation_item_icon_tint=0x7f0600cd;
    public static final int m3_navigation_item_text_color=0x7f0600ce;
    public static final int m3_popupmenu_overlay_color=0x7f0600cf;
    public static final int m3_primary_text_disable_only=0x7f0600d0;
    public static final int m3_radiobutton_ripple_tint=0x7f0600d1;
    /**
     * Tone suffixes sort as text, not as numbers, so each palette runs 0, 10, 100, 20, 30 through
     * 90, 95, 99: thirteen tones in all. For example, neutral100 (0x7f0600d4) sits between
     * neutral10 (0x7f0600d3) and neutral20 (0x7f0600d5). A tone's id cannot be found by arithmetic
     * on its tone number.
     */
    public static final int m3_ref_palette_dynamic_neutral0=0x7f0600d2;
    public static final int m3_ref_palette_dynamic_neutral10=0x7f0600d3;
    public static final int m3_ref_palette_dynamic_neutral100=0x7f0600d4;
    public static final int m3_ref_palette_dynamic_neutral20=0x7f0600d5;
    public static final int m3_ref_palette_dynamic_neutral30=0x7f0600d6;
    public static final int m3_ref_palette_dynamic_neutral40=0x7f0600d7;
    public static final int m3_ref_palette_dynamic_neutral50=0x7f0600d8;
    public static final int m3_ref_palette_dynamic_neutral60=0x7f0600d9;
    public static final int m3_ref_palette_dynamic_neutral70=0x7f0600da;
    public static final int m3_ref_palette_dynamic_neutral80=0x7f0600db;
    public static final int m3_ref_palette_dynamic_neutral90=0x7f0600dc;
    public static final int m3_ref_palette_dynamic_neutral95=0x7f0600dd;
    public static final int m3_ref_palette_dynamic_neutral99=0x7f0600de;
    /**
     * The neutral_variant tones follow all plain neutral tones because every digit sorts below the
     * underscore. neutral99 is 0x7f0600de and neutral_variant0 is 0x7f0600df.
     */
    public static final int m3_ref_palette_dynamic_neutral_variant0=0x7f0600df;
    public static final int m3_ref_palette_dynamic_neutral_variant10=0x7f0600e0;
    public static final int m3_ref_palette_dynamic_neutral_variant100=0x7f0600e1;
    public static final int m3_ref_palette_dynamic_neutral_variant20=0x7f0600e2;
    public static final int m3_ref_palette_dynamic_neutral_variant30=0x7f0600e3;
    public static final int m3_ref_palette_dynamic_neutral_variant40=0x7f0600e4;
    public static final int m3_ref_palette_dynamic_neutral_variant50=0x7f0600e5;
    public static final int m3_ref_palette_dynamic_neutral_variant60=0x7f0600e6;
    public static final int m3_ref_palette_dynamic_neutral_variant70=0x7f0600e7;
    public static final int m3_ref_palette_dynamic_neutral_variant80=0x7f0600e8;
    public static final int m3_ref_palette_dynamic_neutral_variant90=0x7f0600e9;
    public static final int m3_ref_palette_dynamic_neutral_variant95=0x7f0600ea;
    public static final int m3_ref_palette_dynamic_neutral_variant99=0x7f0600eb;
    /**
     * The dynamic palettes are neutral, neutral_variant, primary, secondary and tertiary, with 13
     * tones each. That makes 65 ids from 0x7f0600d2 to 0x7f060112. Palette p's tone at sorted slot
     * s is 0x7f0600d2 + 13p + s; for example, primary (p=2) tone 40 (s=5) gives 0x7f0600d2 + 26 +
     * 5 = 0x7f0600f1.
     */
    public static final int m3_ref_palette_dynamic_primary0=0x7f0600ec;
    public static final int m3_ref_palette_dynamic_primary10=0x7f0600ed;
    public static final int m3_ref_palette_dynamic_primary100=0x7f0600ee;
    public static final int m3_ref_palette_dynamic_primary20=0x7f0600ef;
    public static final int m3_ref_palette_dynamic_primary30=0x7f0600f0;
    public static final int m3_ref_palette_dynamic_primary40=0x7f0600f1;
    public static final int m3_ref_palette_dynamic_primary50=0x7f0600f2;
    public static final int m3_ref_palette_dynamic_primary60=0x7f0600f3;
    public static final int m3_ref_palette_dynamic_primary70=0x7f0600f4;
    public static final int m3_ref_palette_dynamic_primary80=0x7f0600f5;
    public static final int m3_ref_palette_dynamic_primary90=0x7f0600f6;
    public static final int m3_ref_palette_dynamic_primary95=0x7f0600f7;
    public static final int m3_ref_palette_dynamic_primary99=0x7f0600f8;
    public static final int m3_ref_palette_dynamic_secondary0=0x7f0600f9;
    public static final int m3_ref_palette_dynamic_secondary10=0x7f0600fa;
    public static final int m3_ref_palette_dynamic_secondary100=0x7f0600fb;
    public static final int m3_ref_palette_dynamic_secondary20=0x7f0600fc;
    public static final int m3_ref_palette_dynamic_secondary30=0x7f0600fd;
    public static final int m3_ref_palette_dynamic_secondary40=0x7f0600fe;
    public static final int m3_ref_palette_dynamic_secondary50=0x7f0600ff;
    public static final int m3_ref_palette_dynamic_secondary60=0x7f060100;
    public static final int m3_ref_palette_dynamic_secondary70=0x7f060101;
    public static final int m3_ref_palette_dynamic_secondary80=0x7f060102;
    public static final int m3_ref_palette_dynamic_secondary90=0x7f060103;
    public static final int m3_ref_palette_dynamic_secondary95=0x7f060104;
    public static final int m3_ref_palette_dynamic_secondary99=0x7f060105;
    public static final int m3_ref_palette_dynamic_tertiary0=0x7f060106;
    public static final int m3_ref_palette_dynamic_tertiary10=0x7f060107;
    public static final int m3_ref_palette_dynamic_tertiary100=0x7f060108;
    public static final int m3_ref_palette_dynamic_tertiary20=0x7f060109;
    public static final int m3_ref_palette_dynamic_tertiary30=0x7f06010a;
    public static final int m3_ref_palette_dynamic_tertiary40=0x7f06010b;
    public static final int m3_ref_palette_dynamic_tertiary50=0x7f06010c;
    public static final int m3_ref_palette_dynamic_tertiary60=0x7f06010d;
    public static final int m3_ref_palette_dynamic_tertiary70=0x7f06010e;
    public static final int m3_ref_palette_dynamic_tertiary80=0x7f06010f;
    public static final int m3_ref_palette_dynamic_tertiary90=0x7f060110;
    public static final int m3_ref_palette_dynamic_tertiary95=0x7f060111;
    public static final int m3_ref_palette_dynamic_tertiary99=0x7f060112;
    /**
     * The non-dynamic palette set adds an error palette, which sorts first after "dynamic". This
     * gives six palettes of 13 tones, 78 ids from 0x7f060113 to 0x7f060160. The dynamic_ names
     * come before error_ because "d" is below "e".
     */
    public static final int m3_ref_palette_error0=0x7f060113;
    public static final int m3_ref_palette_error10=0x7f060114;
    public static final int m3_ref_palette_error100=0x7f060115;
    public static final int m3_ref_palette_error20=0x7f060116;
    public static final int m3_ref_palette_error30=0x7f060117;
    public static final int m3_ref_palette_error40=0x7f060118;
    public static final int m3_ref_palette_error50=0x7f060119;
    public static final int m3_ref_palette_error60=0x7f06011a;
    public static final int m3_ref_palette_error70=0x7f06011b;
    public static final int m3_ref_palette_error80=0x7f06011c;
    public static final int m3_ref_palette_error90=0x7f06011d;
    public static final int m3_ref_palette_error95=0x7f06011e;
    public static final int m3_ref_palette_error99=0x7f06011f;
    /**
     * The same slot arithmetic holds here, starting at 0x7f060113 with error as palette 0. For
     * example, neutral (p=1) tone 0 is 0x7f060113 + 13 = 0x7f060120.
     */
    public static final int m3_ref_palette_neutral0=0x7f060120;
    public static final int m3_ref_palette_neutral10=0x7f060121;
    public static final int m3_ref_palette_neutral100=0x7f060122;
    public static final int m3_ref_palette_neutral20=0x7f060123;
    public static final int m3_ref_palette_neutral30=0x7f060124;
    public static final int m3_ref_palette_neutral40=0x7f060125;
    public static final int m3_ref_palette_neutral50=0x7f060126;
    public static final int m3_ref_palette_neutral60=0x7f060127;
    public static final int m3_ref_palette_neutral70=0x7f060128;
    public static final int m3_ref_palette_neutral80=0x7f060129;
    public static final int m3_ref_palette_neutral90=0x7f06012a;
    public static final int m3_ref_palette_neutral95=0x7f06012b;
    public static final int m3_ref_palette_neutral99=0x7f06012c;
    public static final int m3_ref_palette_neutral_variant0=0x7f06012d;
    public static final int m3_ref_palette_neutral_variant10=0x7f06012e;
    public static final int m3_ref_palette_neutral_variant100=0x7f06012f;
    public static final int m3_ref_palette_neutral_variant20=0x7f060130;
    public static final int m3_ref_palette_neutral_variant30=0x7f060131;
    public static final int m3_ref_palette_neutral_variant40=0x7f060132;
    public static final int m3_ref_palette_neutral_variant50=0x7f060133;
    public static final int m3_ref_palette_neutral_variant60=0x7f060134;
    public static final int m3_ref_palette_neutral_variant70=0x7f060135;
    public static final int m3_ref_palette_neutral_variant80=0x7f060136;
    public static final int m3_ref_palette_neutral_variant90=0x7f060137;
    public static final int m3_ref_palette_neutral_variant95=0x7f060138;
    public static final int m3_ref_palette_neutral_variant99=0x7f060139;
    public static final int m3_ref_palette_primary0=0x7f06013a;
    public static final int m3_ref_palette_primary10=0x7f06013b;
    public static final int m3_ref_palette_primary100=0x7f06013c;
    public static final int m3_ref_palette_primary20=0x7f06013d;
    public static final int m3_ref_palette_primary30=0x7f06013e;
    public static final int m3_ref_palette_primary40=0x7f06013f;
    public static final int m3_ref_palette_primary50=0x7f060140;
    public static final int m3_ref_palette_primary60=0x7f060141;
    public static final int m3_ref_palette_primary70=0x7f060142;
    public static final int m3_ref_palette_primary80=0x7f060143;
    public static final int m3_ref_palette_primary90=0x7f060144;
    public static final int m3_ref_palette_primary95=0x7f060145;
    public static final int m3_ref_palette_primary99=0x7f060146;
    public static final int m3_ref_palette_secondary0=0x7f060147;
    public static final int m3_ref_palette_secondary10=0x7f060148;
    public static final int m3_ref_palette_secondary100=0x7f060149;
    public static final int m3_ref_palette_secondary20=0x7f06014a;
    public static final int m3_ref_palette_secondary30=0x7f06014b;
    public static final int m3_ref_palette_secondary40=0x7f06014c;
    public static final int m3_ref_palette_secondary50=0x7f06014d;
    public static final int m3_ref_palette_secondary60=0x7f06014e;
    public static final int m3_ref_palette_secondary70=0x7f06014f;
    public static final int m3_ref_palette_secondary80=0x7f060150;
    public static final int m3_ref_palette_secondary90=0x7f060151;
    public static final int m3_ref_palette_secondary95=0x7f060152;
    public static final int m3_ref_palette_secondary99=0x7f060153;
    public static final int m3_ref_palette_tertiary0=0x7f060154;
    public static final int m3_ref_palette_tertiary10=0x7f060155;
    public static final int m3_ref_palette_tertiary100=0x7f060156;
    public static final int m3_ref_palette_tertiary20=0x7f060157;
    public static final int m3_ref_palette_tertiary30=0x7f060158;
    public static final int m3_ref_palette_tertiary40=0x7f060159;
    public static final int m3_ref_palette_tertiary50=0x7f06015a;
    public static final int m3_ref_palette_tertiary60=0x7f06015b;
    public static final int m3_ref_palette_tertiary70=0x7f06015c;
    public static final int m3_ref_palette_tertiary80=0x7f06015d;
    public static final int m3_ref_palette_tertiary90=0x7f06015e;
    public static final int m3_ref_palette_tertiary95=0x7f06015f;
    public static final int m3_ref_palette_tertiary99=0x7f060160;
    public static final int m3_selection_control_button_tint=0x7f060161;
    public static final int m3_selection_control_ripple_color_selector=0x7f060162;
    public static final int m3_slider_active_track_color=0x7f060163;
    public static final int m3_slider_halo_color=0x7f060164;
    public static final int m3_slider_inactive_track_color=0x7f060165;
    public static final int m3_slider_thumb_color=0x7f060166;
    public static final int m3_switch_thumb_tint=0x7f060167;
    public static final int m3_switch_track_tint=0x7f060168;
    /**
     * The m3_sys_color_ ids fall into four consecutive sets: dark (26 ids), dynamic_dark (22),
     * dynamic_light (22) and light (26). The two dynamic sets list no error or on_error roles, so
     * the same role sits at different offsets within each set. Look ids up by name rather than by
     * offset from a set's start.
     */
    public static final int m3_sys_color_dark_background=0x7f060169;
    public static final int m3_sys_color_dark_error=0x7f06016a;
    public static final int m3_sys_color_dark_error_container=0x7f06016b;
    public static final int m3_sys_color_dark_inverse_on_surface=0x7f06016c;
    public static final int m3_sys_color_dark_inverse_primary=0x7f06016d;
    public static final int m3_sys_color_dark_inverse_surface=0x7f06016e;
    public static final int m3_sys_color_dark_on_background=0x7f06016f;
    public static final int m3_sys_color_dark_on_error=0x7f060170;
    public static final int m3_sys_color_dark_on_error_container=0x7f060171;
    public static final int m3_sys_color_dark_on_primary=0x7f060172;
    public static final int m3_sys_color_dark_on_primary_container=0x7f060173;
    public static final int m3_sys_color_dark_on_secondary=0x7f060174;
    public static final int m3_sys_color_dark_on_secondary_container=0x7f060175;
    public static final int m3_sys_color_dark_on_surface=0x7f060176;
    public static final int m3_sys_color_dark_on_surface_variant=0x7f060177;
    public static final int m3_sys_color_dark_on_tertiary=0x7f060178;
    public static final int m3_sys_color_dark_on_tertiary_container=0x7f060179;
    public static final int m3_sys_color_dark_outline=0x7f06017a;
    public static final int m3_sys_color_dark_primary=0x7f06017b;
    public static final int m3_sys_color_dark_primary_container=0x7f06017c;
    public static final int m3_sys_color_dark_secondary=0x7f06017d;
    public static final int m3_sys_color_dark_secondary_container=0x7f06017e;
    public static final int m3_sys_color_dark_surface=0x7f06017f;
    public static final int m3_sys_color_dark_surface_variant=0x7f060180;
    public static final int m3_sys_color_dark_tertiary=0x7f060181;
    public static final int m3_sys_color_dark_tertiary_container=0x7f060182;
    /**
     * m3_sys_color_dynamic_dark_background is 0x7f060183 and m3_sys_color_dynamic_light_background
     * is 0x7f060199, 22 apart. Because the two dynamic sets list the same roles, that distance
     * holds for every matching role, for example on_surface 0x7f06018c and 0x7f0601a2.
     */
    public static final int m3_sys_color_dynamic_dark_background=0x7f060183;
    public static final int m3_sys_color_dynamic_dark_inverse_on_surface=0x7f060184;
    public static final int m3_sys_color_dynamic_dark_inverse_primary=0x7f060185;
    public static final int m3_sys_color_dynamic_dark_inverse_surface=0x7f060186;
    public static final int m3_sys_color_dynamic_dark_on_background=0x7f060187;
    public static final int m3_sys_color_dynamic_dark_on_primary=0x7f060188;
    public static final int m3_sys_color_dynamic_dark_on_primary_container=0x7f060189;
    public static final int m3_sys_color_dynamic_dark_on_secondary=0x7f06018a;
    public static final int m3_sys_color_dynamic_dark_on_secondary_container=0x7f06018b;
    public static final int m3_sys_color_dynamic_dark_on_surface=0x7f06018c;
    public static final int m3_sys_color_dynamic_dark_on_surface_variant=0x7f06018d;
    public static final int m3_sys_color_dynamic_dark_on_tertiary=0x7f06018e;
    public static final int m3_sys_color_dynamic_dark_on_tertiary_container=0x7f06018f;
    public static final int m3_sys_color_dynamic_dark_outline=0x7f060190;
    public static final int m3_sys_color_dynamic_dark_primary=0x7f060191;
    public static final int m3_sys_color_dynamic_dark_primary_container=0x7f060192;
    public static final int m3_sys_color_dynamic_dark_secondary=0x7f060193;
    public static final int m3_sys_color_dynamic_dark_secondary_container=0x7f060194;
    public static final int m3_sys_color_dynamic_dark_surface=0x7f060195;
    public static final int m3_sys_color_dynamic_dark_surface_variant=0x7f060196;
    public static final int m3_sys_color_dynamic_dark_tertiary=0x7f060197;
    public static final int m3_sys_color_dynamic_dark_tertiary_container=0x7f060198;
    public static final int m3_sys_color_dynamic_light_background=0x7f060199;
    public static final int m3_sys_color_dynamic_light_inverse_on_surface=0x7f06019a;
    public static final int m3_sys_color_dynamic_light_inverse_primary=0x7f06019b;
    public static final int m3_sys_color_dynamic_light_inverse_surface=0x7f06019c;
    public static final int m3_sys_color_dynamic_light_on_background=0x7f06019d;
    public static final int m3_sys_color_dynamic_light_on_primary=0x7f06019e;
    public static final int m3_sys_color_dynamic_light_on_primary_container=0x7f06019f;
    public static final int m3_sys_color_dynamic_light_on_secondary=0x7f0601a0;
    public static final int m3_sys_color_dynamic_light_on_secondary_container=0x7f0601a1;
    public static final int m3_sys_color_dynamic_light_on_surface=0x7f0601a2;
    public static final int m3_sys_color_dynamic_light_on_surface_variant=0x7f0601a3;
    public static final int m3_sys_color_dynamic_light_on_tertiary=0x7f0601a4;
    public static final int m3_sys_color_dynamic_light_on_tertiary_container=0x7f0601a5;
    public static final int m3_sys_color_dynamic_light_outline=0x7f0601a6;
    public static final int m3_sys_color_dynamic_light_primary=0x7f0601a7;
    public static final int m3_sys_color_dynamic_light_primary_container=0x7f0601a8;
    public static final int m3_sys_color_dynamic_light_secondary=0x7f0601a9;
    public static final int m3_sys_color_dynamic_light_secondary_container=0x7f0601aa;
    public static final int m3_sys_color_dynamic_light_surface=0x7f0601ab;
    public static final int m3_sys_color_dynamic_light_surface_variant=0x7f0601ac;
    public static final int m3_sys_color_dynamic_light_tertiary=0x7f0601ad;
    public static final int m3_sys_color_dynamic_light_tertiary_container=0x7f0601ae;
    public static final int m3_sys_color_light_background=0x7f0601af;
    public static final int m3_sys_color_light_error=0x7f0601b0;
    public static final int m3_sys_color_light_error_container=0x7f0601b1;
    public static final int m3_sys_color_light_inverse_on_surface=0x7f0601b2;
    public static final int m3_sys_color_light_inverse_primary=0x7f0601b3;
    public static final int m3_sys_color_light_inverse_surface=0x7f0601b4;
    public static final int m3_sys_color_light_on_background=0x7f0601b5;
    public static final int m3_sys_color_light_on_error=0x7f0601b6;
    public static final int m3_sys_color_light_on_error_container=0x7f0601b7;
    public static final int m3_sys_color_light_on_primary=0x7f0601b8;
    public static final int m3_sys_color_light_on_primary_container=0x7f0601b9;
    public static final int m3_sys_color_light_on_secondary=0x7f0601ba;
    public static final int m3_sys_color_light_on_secondary_container=0x7f0601bb;
    public static final int m3_sys_color_light_on_surface=0x7f0601bc;
    public static final int m3_sys_color_light_on_surface_variant=0x7f0601bd;
    public static final int m3_sys_color_light_on_tertiary=0x7f0601be;
    public static final int m3_sys_color_light_on_tertiary_container=0x7f0601bf;
    public static final int m3_sys_color_light_outline=0x7f0601c0;
    public static final int m3_sys_color_light_primary=0x7f0601c1;
    public static final int m3_sys_color_light_primary_container=0x7f0601c2;
    public static final int m3_sys_color_light_secondary=0x7f0601c3;
    public static final int m3_sys_color_light_secondary_container=0x7f0601c4;
    public static final int m3_sys_color_light_surface=0x7f0601c5;
    public static final int m3_sys_color_light_surface_variant=0x7f0601c6;
    public static final int m3_sys_color_light_tertiary=0x7f0601c7;
    public static final int m3_sys_color_light_tertiary_container=0x7f0601c8;
    /**
     * The last m3_ entries, tabs, text buttons, text fields, time picker and the tonal button,
     * take 0x7f0601c9 to 0x7f0601dd. They close the m3_ block.
     */
    public static final int m3_tabs_icon_color=0x7f0601c9;
    public static final int m3_tabs_ripple_color=0x7f0601ca;
    public static final int m3_text_button_background_color_selector=0x7f0601cb;
    public static final int m3_text_button_foreground_color_selector=0x7f0601cc;
    public static final int m3_text_button_ripple_color_selector=0x7f0601cd;
    public static final int m3_textfield_filled_background_color=0x7f0601ce;
    public static final int m3_textfield_indicator_text_color=0x7f0601cf;
    public static final int m3_textfield_input_text_color=0x7f0601d0;
    public static final int m3_textfield_label_color=0x7f0601d1;
    public static final int m3_textfield_stroke_color=0x7f0601d2;
    public static final int m3_timepicker_button_background_color=0x7f0601d3;
    public static final int m3_timepicker_button_ripple_color=0x7f0601d4;
    public static final int m3_timepicker_button_text_color=0x7f0601d5;
    public static final int m3_timepicker_clock_text_color=0x7f0601d6;
    public static final int m3_timepicker_display_background_color=0x7f0601d7;
    public static final int m3_timepicker_display_ripple_color=0x7f0601d8;
    public static final int m3_timepicker_display_stroke_color=0x7f0601d9;
    public static final int m3_timepicker_display_text_color=0x7f0601da;
    public static final int m3_timepicker_secondary_text_button_ripple_color=0x7f0601db;
    public static final int m3_timepicker_secondary_text_button_text_color=0x7f0601dc;
    public static final int m3_tonal_button_ripple_color_selector=0x7f0601dd;
    /**
     * The seven mama_ ids take 0x7f0601de to 0x7f0601e4. mama_gray3 sorts before mama_gray_1
     * because the digit is below the underscore.
     */
    public static final int mama_black=0x7f0601de;
    public static final int mama_black1=0x7f0601df;
    public static final int mama_gray=0x7f0601e0;
    public static final int mama_gray3=0x7f0601e1;
    public static final int mama_gray_1=0x7f0601e2;
    public static final int mama_gray_2=0x7f0601e3;
    public static final int mama_white=0x7f0601e4;
    /**
     * The material_ prefix (no "3" after "m") covers 102 ids from 0x7f0601e5 to 0x7f06024a. The
     * m3_ and material_ sets are separate blocks, so an m3_ name and a material_ name with the
     * same suffix never share a value.
     */
    public static final int material_blue_500=0x7f0601e5;
    public static final int material_blue_600=0x7f0601e6;
    public static final int material_blue_grey_800=0x7f0601e7;
    public static final int material_blue_grey_900=0x7f0601e8;
    public static final int material_blue_grey_950=0x7f0601e9;
    public static final int material_cursor_color=0x7f0601ea;
    public static final int material_deep_teal_200=0x7f0601eb;
    public static final int material_deep_teal_500=0x7f0601ec;
    public static final int material_divider_color=0x7f0601ed;
    /**
     * material_dynamic_ repeats the five-palette, thirteen-tone layout, 65 ids from 0x7f0601ee to
     * 0x7f06022e. Slot s of palette p is 0x7f0601ee + 13p + s; for example, tertiary (p=4) tone 99
     * (s=12) is 0x7f0601ee + 52 + 12 = 0x7f06022e.
     */
    public static final int material_dynamic_neutral0=0x7f0601ee;
    public static final int material_dynamic_neutral10=0x7f0601ef;
    public static final int material_dynamic_neutral100=0x7f0601f0;
    public static final int material_dynamic_neutral20=0x7f0601f1;
    public static final int material_dynamic_neutral30=0x7f0601f2;
    public static final int material_dynamic_neutral40=0x7f0601f3;
    public static final int material_dynamic_neutral50=0x7f0601f4;
    public static final int material_dynamic_neutral60=0x7f0601f5;
    public static final int material_dynamic_neutral70=0x7f0601f6;
    public static final int material_dynamic_neutral80=0x7f0601f7;
    public static final int material_dynamic_neutral90=0x7f0601f8;
    public static final int material_dynamic_neutral95=0x7f0601f9;
    public static final int material_dynamic_neutral99=0x7f0601fa;
    public static final int material_dynamic_neutral_variant0=0x7f0601fb;
    public static final int material_dynamic_neutral_variant10=0x7f0601fc;
    public static final int material_dynamic_neutral_variant100=0x7f0601fd;
    public static final int material_dynamic_neutral_variant20=0x7f0601fe;
    public static final int material_dynamic_neutral_variant30=0x7f0601ff;
    public static final int material_dynamic_neutral_variant40=0x7f060200;
    public static final int material_dynamic_neutral_variant50=0x7f060201;
    public static final int material_dynamic_neutral_variant60=0x7f060202;
    public static final int material_dynamic_neutral_variant70=0x7f060203;
    public static final int material_dynamic_neutral_variant80=0x7f060204;
    public static final int material_dynamic_neutral_variant90=0x7f060205;
    public static final int material_dynamic_neutral_variant95=0x7f060206;
    public static final int material_dynamic_neutral_variant99=0x7f060207;
    public static final int material_dynamic_primary0=0x7f060208;
    public static final int material_dynamic_primary10=0x7f060209;
    public static final int material_dynamic_primary100=0x7f06020a;
    public static final int material_dynamic_primary20=0x7f06020b;
    public static final int material_dynamic_primary30=0x7f06020c;
    public static final int material_dynamic_primary40=0x7f06020d;
    public static final int material_dynamic_primary50=0x7f06020e;
    public static final int material_dynamic_primary60=0x7f06020f;
    public static final int material_dynamic_primary70=0x7f060210;
    public static final int material_dynamic_primary80=0x7f060211;
    public static final int material_dynamic_primary90=0x7f060212;
    public static final int material_dynamic_primary95=0x7f060213;
    public static final int material_dynamic_primary99=0x7f060214;
    public static final int material_dynamic_secondary0=0x7f060215;
    public static final int material_dynamic_secondary10=0x7f060216;
    public static final int material_dynamic_secondary100=0x7f060217;
    public static final int material_dynamic_secondary20=0x7f060218;
    public static final int material_dynamic_secondary30=0x7f060219;
    public static final int material_dynamic_secondary40=0x7f06021a;
    public static final int material_dynamic_secondary50=0x7f06021b;
    public static final int material_dynamic_secondary60=0x7f06021c;
    public static final int material_dynamic_secondary70=0x7f06021d;
    public static final int material_dynamic_secondary80=0x7f06021e;
    public static final int material_dynamic_secondary90=0x7f06021f;
    public static final int material_dynamic_secondary95=0x7f060220;
    public static final int material_dynamic_secondary99=0x7f060221;
    public static final int material_dynamic_tertiary0=0x7f060222;
    public static final int material_dynamic_tertiary10=0x7f060223;
    public static final int material_dynamic_tertiary100=0x7f060224;
    public static final int material_dynamic_tertiary20=0x7f060225;
    public static final int material_dynamic_tertiary30=0x7f060226;
    public static final int material_dynamic_tertiary40=0x7f060227;
    public static final int material_dynamic_tertiary50=0x7f060228;
    public static final int material_dynamic_tertiary60=0x7f060229;
    public static final int material_dynamic_tertiary70=0x7f06022a;
    public static final int material_dynamic_tertiary80=0x7f06022b;
    public static final int material_dynamic_tertiary90=0x7f06022c;
    public static final int material_dynamic_tertiary95=0x7f06022d;
    public static final int material_dynamic_tertiary99=0x7f06022e;
    /**
     * The material_grey_ shades also sort as text, 100, 300, 50, 600, 800, 850, 900, so
     * material_grey_50 (0x7f060231) comes after material_grey_300.
     */
    public static final int material_grey_100=0x7f06022f;
    public static final int material_grey_300=0x7f060230;
    public static final int material_grey_50=0x7f060231;
    public static final int material_grey_600=0x7f060232;
    public static final int material_grey_800=0x7f060233;
    public static final int material_grey_850=0x7f060234;
    public static final int material_grey_900=0x7f060235;
    public static final int material_on_background_disabled=0x7f060236;
    public static final int material_on_background_emphasis_high_type=0x7f060237;
    public static final int material_on_background_emphasis_medium=0x7f060238;
    public static final int material_on_primary_disabled=0x7f060239;
    public static final int material_on_primary_emphasis_high_type=0x7f06023a;
    public static final int material_on_primary_emphasis_medium=0x7f06023b;
    public static final int material_on_surface_disabled=0x7f06023c;
    public static final int material_on_surface_emphasis_high_type=0x7f06023d;
    public static final int material_on_surface_emphasis_medium=0x7f06023e;
    public static final int material_on_surface_stroke=0x7f06023f;
    public static final int material_slider_active_tick_marks_color=0x7f060240;
    public static final int material_slider_active_track_color=0x7f060241;
    public static final int material_slider_halo_color=0x7f060242;
    public static final int material_slider_inactive_tick_marks_color=0x7f060243;
    public static final int material_slider_inactive_track_color=0x7f060244;
    public static final int material_slider_thumb_color=0x7f060245;
    public static final int material_timepicker_button_background=0x7f060246;
    public static final int material_timepicker_button_stroke=0x7f060247;
    public static final int material_timepicker_clock_text_color=0x7f060248;
    public static final int material_timepicker_clockface=0x7f060249;
    public static final int material_timepicker_modebutton_tint=0x7f06024a;
    /**
     * The 51 mtrl_ ids run from 0x7f06024b to 0x7f06027d. This block lies wholly apart from the
     * m3_ and material_ blocks, and nothing in this class maps one to another.
     */
    public static final int mtrl_btn_bg_color_selector=0x7f06024b;
    public static final int mtrl_btn_ripple_color=0x7f06024c;
    public static final int mtrl_btn_stroke_color_selector=0x7f06024d;
    public static final int mtrl_btn_text_btn_bg_color_selector=0x7f06024e;
    public static final int mtrl_btn_text_btn_ripple_color=0x7f06024f;
    public static final int mtrl_btn_text_color_disabled=0x7f060250;
    public static final int mtrl_btn_text_color_selector=0x7f060251;
    public static final int mtrl_btn_transparent_bg_color=0x7f060252;
    public static final int mtrl_calendar_item_stroke_color=0x7f060253;
    public static final int mtrl_calendar_selected_range=0x7f060254;
    public static final int mtrl_card_view_foreground=0x7f060255;
    public static final int mtrl_card_view_ripple=0x7f060256;
    public static final int mtrl_chip_background_color=0x7f060257;
    public static final int mtrl_chip_close_icon_tint=0x7f060258;
    public static final int mtrl_chip_surface_color=0x7f060259;
    public static final int mtrl_chip_text_color=0x7f06025a;
    public static final int mtrl_choice_chip_background_color=0x7f06025b;
    public static final int mtrl_choice_chip_ripple_color=0x7f06025c;
    public static final int mtrl_choice_chip_text_color=0x7f06025d;
    public static final int mtrl_error=0x7f06025e;
    public static final int mtrl_fab_bg_color_selector=0x7f06025f;
    public static final int mtrl_fab_icon_text_color_selector=0x7f060260;
    public static final int mtrl_fab_ripple_color=0x7f060261;
    public static final int mtrl_filled_background_color=0x7f060262;
    public static final int mtrl_filled_icon_tint=0x7f060263;
    public static final int mtrl_filled_stroke_color=0x7f060264;
    public static final int mtrl_indicator_text_color=0x7f060265;
    public static final int mtrl_navigation_bar_colored_item_tint=0x7f060266;
    public static final int mtrl_navigation_bar_colored_ripple_color=0x7f060267;
    public static final int mtrl_navigation_bar_item_tint=0x7f060268;
    public static final int mtrl_navigation_bar_ripple_color=0x7f060269;
    public static final int mtrl_navigation_item_background_color=0x7f06026a;
    public static final int mtrl_navigation_item_icon_tint=0x7f06026b;
    public static final int mtrl_navigation_item_text_color=0x7f06026c;
    public static final int mtrl_on_primary_text_btn_text_color_selector=0x7f06026d;
    public static final int mtrl_on_surface_ripple_color=0x7f06026e;
    public static final int mtrl_outlined_icon_tint=0x7f06026f;
    public static final int mtrl_outlined_stroke_color=0x7f060270;
    public static final int mtrl_popupmenu_overlay_color=0x7f060271;
    public static final int mtrl_scrim_color=0x7f060272;
    public static final int mtrl_tabs_colored_ripple_color=0x7f060273;
    public static final int mtrl_tabs_icon_color_selector=0x7f060274;
    public static final int mtrl_tabs_icon_color_selector_colored=0x7f060275;
    public static final int mtrl_tabs_legacy_text_color_selector=0x7f060276;
    public static final int mtrl_tabs_ripple_color=0x7f060277;
    public static final int mtrl_text_btn_text_color_selector=0x7f060278;
    public static final int mtrl_textinput_default_box_stroke_color=0x7f060279;
    public static final int mtrl_textinput_disabled_color=0x7f06027a;
    public static final int mtrl_textinput_filled_box_default_background_color=0x7f06027b;
    public static final int mtrl_textinput_focused_box_stroke_color=0x7f06027c;
    public static final int mtrl_textinput_hovered_box_stroke_color=0x7f06027d;
    public static final int notification_action_color_filter=0x7f06027e;
    public static final int notification_icon_bg_color=0x7f06027f;
    /**
     * picDialogBackgroudColor sorts before picDialogselectBackgroudColor because uppercase "B" is
     * below lowercase "s". Both must be referenced by exactly these names.
     */
    public static final int picDialogBackgroudColor=0x7f060280;
    public static final int picDialogselectBackgroudColor=0x7f060281;
    public static final int pink1=0x7f060282;
    public static final int primary_dark_material_dark=0x7f060283;
    public static final int primary_dark_material_light=0x7f060284;
    public static final int primary_material_dark=0x7f060285;
    public static final int primary_material_light=0x7f060286;
    public static final int primary_text_default_material_dark=0x7f060287;
    public static final int primary_text_default_material_light=0x7f060288;
    public static final int primary_text_disabled_material_dark=0x7f060289;
    public static final int primary_text_disabled_material_light=0x7f06028a;
    public static final int progress_bar=0x7f06028b;
    public static final int radio_txt_detail_more_selector=0x7f06028c;
    public static final int radio_txt_thread_detail_selector=0x7f06028d;
    public static final int radiobutton_themeable_attribute_color=0x7f06028e;
    public static final int ripple_material_dark=0x7f06028f;
    public static final int ripple_material_light=0x7f060290;
    /**
     * Each of sale_post_status1 to 3 has a companion _text id right after it. For example,
     * sale_post_status2 is 0x7f060294 and sale_post_status2_text is 0x7f060295, so the two are one
     * apart.
     */
    public static final int sale_desc=0x7f060291;
    public static final int sale_post_status1=0x7f060292;
    public static final int sale_post_status1_text=0x7f060293;
    public static final int sale_post_status2=0x7f060294;
    public static final int sale_post_status2_text=0x7f060295;
    public static final int sale_post_status3=0x7f060296;
    public static final int sale_post_status3_text=0x7f060297;
    public static final int sale_posts_bg=0x7f060298;
    public static final int sale_posts_line=0x7f060299;
    public static final int secondary_text_default_material_dark=0x7f06029a;
    public static final int secondary_text_default_material_light=0x7f06029b;
    public static final int secondary_text_disabled_material_dark=0x7f06029c;
    public static final int secondary_text_disabled_material_light=0x7f06029d;
    public static final int switch_thumb_disabled_material_dark=0x7f06029e;
    public static final int switch_thumb_disabled_material_light=0x7f06029f;
    public static final int switch_thumb_material_dark=0x7f0602a0;
    public static final int switch_thumb_material_light=0x7f0602a1;
    public static final int switch_thumb_normal_material_dark=0x7f0602a2;
    public static final int switch_thumb_normal_material_light=0x7f0602a3;
    /**
     * The three test_ ids sit at 0x7f0602a4 to 0x7f0602a6 and are ordinary entries like the rest
     * of the class.
     */
    public static final int test_color=0x7f0602a4;
    public static final int test_mtrl_calendar_day=0x7f0602a5;
    public static final int test_mtrl_calendar_day_selected=0x7f0602a6;
    public static final int tip_red=0x7f0602a7;
    public static final int toast_bg=0x7f0602a8;
    public static final int tooltip_background_dark=0x7f0602a9;
    public static final int tooltip_background_light=0x7f0602aa;
    public static final int top_bg=0x7f0602ab;
    /**
     * The five transparent-related names take 0x7f0602ac to 0x7f0602b0. tranwhite sorts last among
     * them because "n" comes after "s" in "trans".
     */
    public static final int transparent=0x7f0602ac;
    public static final int transparent_black=0x7f0602ad;
    public static final int transparent_black2=0x7f0602ae;
    public static final int transparent_white=0x7f0602af;
    public static final int tranwhite=0x7f0602b0;
    /**
     * The eleven vpi__ ids use a double underscore as written and take 0x7f0602b1 to 0x7f0602bb.
     * They are followed by the three web_ ids.
     */
    public static final int vpi__background_holo_dark=0x7f0602b1;
    public static final int vpi__background_holo_light=0x7f0602b2;
    public static final int vpi__background_tab=0x7f0602b3;
    public static final int vpi__background_tab_select=0x7f0602b4;
    public static final int vpi__bright_foreground_disabled_holo_dark=0x7f0602b5;
    public static final int vpi__bright_foreground_disabled_holo_light=0x7f0602b6;
    public static final int vpi__bright_foreground_holo_dark=0x7f0602b7;
    public static final int vpi__bright_foreground_holo_light=0x7f0602b8;
    public static final int vpi__bright_foreground_inverse_holo_dark=0x7f0602b9;
    public static final int vpi__bright_foreground_inverse_holo_light=0x7f0602ba;
    public static final int vpi__dark_theme=0x7f0602bb;
    public static final int web_bg=0x7f0602bc;
    public static final int web_status_color=0x7f0602bd;
    public static final int web_title_color=0x7f0602be;
    /**
     * white holds the highest value, 0x7f0602bf. Counting positions from 0, that makes 0x2bf + 1 =
     * 704 color ids, one per field, with no two fields sharing a value.
     */
    public static final int white=0x7f0602bf;

    /**
     * The private constructor, together with the final class, means nothing can create or extend
     * this holder. Its constants are read only through the class name, as in R$color.white.
     */
    private R$color() {}
}
