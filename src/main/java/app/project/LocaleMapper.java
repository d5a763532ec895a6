package app.project;

import java.util.Locale;

import common.FormatIndexMapper;

/**
 * 语言地区映射，用于将语言索引映射到对应的Locale对象
 */
public abstract class LocaleMapper {

    // 自定义俄语Locale，区域为俄罗斯
    public static final Locale RUSSIAN = new Locale("RU", "ru", "");

    // 自定义西班牙语 Locale，区域为西班牙
    public static final Locale SPANISH = new Locale("ES", "es", "");

    // 自定义葡萄牙语 Locale，区域为葡萄牙
    public static final Locale PORTUGUESE = new Locale("PT", "pt", "");

    /**
     * 根据语言索引获取对应的Locale，无法识别的索引返回系统默认Locale
     *
     * @param index 语言索引
     * @return 对应的Locale对象
     */
    public static Locale getLocale(int index) {
        // The index is passed through FormatIndexMapper.ordinal first (value - 1), so the case numbers
        // below refer to the mapped value, not the raw argument.
        switch (FormatIndexMapper.ordinal(index)) {
            case 1:
                return Locale.ENGLISH;
            case 2:
                return Locale.SIMPLIFIED_CHINESE;
            case 3:
                return Locale.TRADITIONAL_CHINESE;
            case 4:
                return Locale.JAPANESE;
            case 5:
                return Locale.KOREAN;
            case 6:
                return Locale.ITALIAN;
            case 7:
                // Russian, Portuguese and Spanish use the custom constants above, because Locale
                // has no built-in constants for them.
                return RUSSIAN;
            case 8:
                return PORTUGUESE;
            case 9:
                return Locale.GERMAN;
            case 10:
                return SPANISH;
            case 11:
                return Locale.FRANCE;
            // Any mapped value outside 1 to 11 falls back to the system default locale instead of
            // failing.
            default:
                return Locale.getDefault();
        }
    }
}
