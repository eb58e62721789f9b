/*
 * Holds the Vietnamese interface texts as public static fields that other classes read directly.
 * None of the fields is final, so any class can replace a text at run time and every later reader
 * sees the new value. The arrays are read by index, so their order is part of their meaning.
 */
package unnamed;

/**
 * The user interface texts.
 */
public final class Strings
{
    public static String okLabel = "OK";
    public static String closeLabel = "Đóng";
    public static String exitLabel = "Thoát";
    /**
     * Same text as exitLabel, but a separate field, so the soft key and the exit item can be
     * changed independently.
     */
    public static String softKeyLabel = "Thoát";
    public static String loginLabel = "Đăng nhập";
    public static String guestLabel = "Chơi ngay";
    public static String registerLabel = "Đăng ký";
    /**
     * Same text as registerLabel, but kept apart for the confirming step.
     */
    public static String confirmRegisterLabel = "Đăng ký";
    /**
     * Ends with a space so that a name appended right after it reads correctly.
     */
    public static String serverLabel = "Máy chủ: ";
    public static String defaultServerTag = "mặc định";
    public static String selectLabel = "Chọn";
    public static String backLabel = "Trở về";
    public static String createLabel = "Tạo";
    public static String nameLabel = "Tên";
    public static String accountLabel = "Tài khoản";
    public static String passwordLabel = "Mật khẩu";
    public static String removeLabel = "Xóa";
    public static String loadingText = "Đang tải...";
    public static String defaultText = "Vui lòng chờ...";
    public static String alreadyInZone = "Bạn đang ở khu này rồi";
    public static String newChannelNotice = "Cuộc trò chuyện riêng mới";
    public static String channelMenuOption = "Tùy chọn";
    public static String channelMenuOther = "Khác";
    public static String guestWarning = "Tài khoản chơi ngay sẽ mất nếu chưa đăng ký. Tiếp tục?";

    /** [0] goes before an item value, [1]..[6] name the six item line classes. */
    public static String[] labels = { "+", ": tăng", "giảm", "hồi", "kháng", ": cần", "thêm" };
    /**
     * Eight names, one per entry.
     */
    public static String[] serverNames = { "Server 1", "Server 2", "Server 3", "Server 4", "Server 5", "Server 6", "Server 7", "Server 8" };
    public static String[] createMenuItems = { "Tên", "Giới tính", "Kiểu tóc" };
    public static String[] classNames = { "Nam", "Nữ" };
    /**
     * Two rows of four style names each; both rows hold the same texts.
     */
    public static String[][] styleNames = { { "Kiểu 1", "Kiểu 2", "Kiểu 3", "Kiểu 4" }, { "Kiểu 1", "Kiểu 2", "Kiểu 3", "Kiểu 4" } };
    public static String[] charInfoLabels = { "Tên", "Cấp" };

    /** Each channel: its name, then its first lines. */
    public static String[] firstChannelTexts = { "Thế giới", "Trò chuyện với mọi người trong máy chủ" };
    public static String[] secondChannelTexts = { "Bang hội", "Trò chuyện với bang hội" };
    /**
     * Unlike the other three channels, this one carries three lines after its name.
     */
    public static String[] thirdChannelTexts = { "Hệ thống", "Thông báo của hệ thống", "Gõ tin nhắn rồi bấm gửi", "Chọn tên để nói chuyện riêng" };
    public static String[] fourthChannelTexts = { "Tổ đội", "Trò chuyện với tổ đội" };
}
