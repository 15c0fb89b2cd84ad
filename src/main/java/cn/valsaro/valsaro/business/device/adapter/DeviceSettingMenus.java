/*
 * Builds the lists of settings menu items for each kind of device screen. Each entry is an id that
 * indexes the parallel menuIcons and menuLabels arrays and is turned into a DeviceSettingItem by
 * createItem; buildItems expands a list of ids and can drop id 19. Most getters build their list
 * on the first call and cache it in a field, returning that same list object until it is empty.
 * getRideMenu alone rebuilds on every call from the current ScooterManager protocol, and
 * getFullMenu consults that protocol only on its first build.
 */
package cn.valsaro.valsaro.business.device.adapter;

import cn.valsaro.libraries.protocol.Model2GDevice;
import cn.valsaro.libraries.protocol.Model3Device;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingMenus {

    /**
     * The index here is the menu id used throughout this class. It must line up with menuLabels;
     * both arrays hold 22 entries, so valid ids are 0 to 21.
     */
    public int[] menuIcons = new int[] {
            R.drawable.nb_device_setting_menu_icon_speed,           // 0 电动车速度与续航
            R.drawable.nb_device_setting_menu_icon_light,           // 1 灯光设置
            R.drawable.nb_device_setting_menu_icon_sound,           // 2 提示音/音量
            R.drawable.nb_device_setting_menu_icon_sensor,          // 3 传感器自学习
            R.drawable.nb_device_setting_menu_icon_fw_update,       // 4 固件&蓝牙
            R.drawable.nb_device_setting_menu_icon_other,           // 5 反馈意见&其它
            R.drawable.nb_device_setting_menu_icon_base_info,       // 6 基本信息
            R.drawable.nb_device_setting_menu_icon_battery,         // 7 电池
            R.drawable.nb_device_setting_menu_icon_speed_mileage,   // 8 英里/千米
            R.drawable.nb_device_setting_menu_icon_run_time,        // 9 累计骑行时间
            R.drawable.nb_device_setting_menu_icon_electric,        // 10 累计电耗
            R.drawable.nb_device_setting_menu_icon_pose,            // 11 姿态模式
            R.drawable.nb_device_setting_menu_icon_handler,         // 12 手把
            R.drawable.nb_device_setting_menu_icon_escooter_setting,// 13 电动车设置
            R.drawable.nb_device_setting_menu_icon_study,           // 14 修车房
            R.drawable.nb_device_setting_menu_icon_ride,            // 15 骑行参数
            R.drawable.nb_device_setting_menu_icon_speech,          // 16 语音智能助手
            R.drawable.nb_device_setting_menu_icon_remote_control,  // 17 一键遥控
            R.drawable.nb_device_setting_menu_icon_follow,          // 18 跟随/自平衡
            R.drawable.nb_device_setting_menu_icon_activate,        // 19 激活
            R.drawable.nb_device_setting_menu_icon_unit,            // 20 英里/千米
            R.drawable.nb_device_setting_menu_icon_kart_mode,       // 21 Kart模式
    };

    /**
     * Label string for each id, in the same order as menuIcons. Id 13 reuses the settings title
     * string.
     */
    public int[] menuLabels = new int[] {
            R.string.device_setting_menu_speed,
            R.string.device_setting_menu_light,
            R.string.device_setting_menu_sound,
            R.string.device_setting_menu_sensor,
            R.string.device_setting_menu_fw_update,
            R.string.device_setting_menu_other,
            R.string.device_setting_menu_base_info,
            R.string.device_setting_menu_battery,
            R.string.device_setting_menu_speed_mileage,
            R.string.device_setting_menu_run_time,
            R.string.device_setting_menu_electric,
            R.string.device_setting_menu_pose,
            R.string.device_setting_menu_handle,
            R.string.device_setting_title,
            R.string.device_setting_menu_study,
            R.string.device_setting_menu_ride,
            R.string.device_setting_menu_speech,
            R.string.device_setting_menu_remote_control,
            R.string.device_setting_menu_follow,
            R.string.device_setting_menu_activate,
            R.string.device_setting_menu_unit,
            R.string.device_setting_menu_kart_mode
    };

    /**
     * Cached menus. Each is built lazily by its getter and rebuilt only when it is null or empty,
     * so a caller that modifies a returned list changes what later calls receive.
     */
    private List<DeviceSettingItem> mainMenu;

   private List<DeviceSettingItem> baseMenu;

    private List<DeviceSettingItem> speedMenu;
    private List<DeviceSettingItem> extendedMenu;
    private List<DeviceSettingItem> simpleMenu;
    private List<DeviceSettingItem> defaultMenu;

    private List<DeviceSettingItem> escooterMenu;
    private List<DeviceSettingItem> fullMenu;

    private List<DeviceSettingItem> rideMenu;

    private List<DeviceSettingItem> lightMenu;


    /**
     * An id outside 0..21 throws ArrayIndexOutOfBoundsException.
     */
    private DeviceSettingItem createItem(int id) {
        return new DeviceSettingItem(menuIcons[id], menuLabels[id]);
    }

    /**
     * 构建DeviceSettingItem对象
     *
     * @param fileterActive 是否过滤激活菜单项
     * @param itemIds       ID（名称和图标）
     */
    private List<DeviceSettingItem> buildItems(boolean fileterActive, int... itemIds) {

        // Keeps the order of itemIds. With the filter on, every 19 is skipped, so ids 1, 19, 5
        // give two items.
        List<DeviceSettingItem> items = new ArrayList<>(itemIds.length);
        for (int id : itemIds) {

            if (fileterActive && id == 19) {
                //过滤激活菜单项
                continue;
            }
            items.add(createItem(id));
        }

        return items;
    }

    /**
     * The int-only overload always filters id 19. A call such as buildItems(0, 1, 2) binds here
     * because 0 is not a boolean, so the leading 0 is treated as an item id.
     */
    private List<DeviceSettingItem> buildItems(int... itemIds) {
        return buildItems(true, itemIds);
    }

    private boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }




    /**
     * Shared by getBaseMenu and getMainMenu. Each call returns a new list, so appending Kart mode
     * to the main menu leaves the base menu untouched.
     */
    private List<DeviceSettingItem> buildBaseMenu(boolean fileterActive) {

        return buildItems(fileterActive,
                1,      // 灯光设置
                0,      // 电动车辆速度与续航
                3,      // 智能传感器自学习
                4,      // 固件&蓝牙
                6,      // 基本信息
                7,      // 电池
                19,     // 激活
                14,     // 修车房
                5);     // 反馈意见&其它
    }

    /**
     * 获取默认的设备设置菜单项
     */
    public List<DeviceSettingItem> getDefaultMenu() {
        // The first argument 0 resolves to the int-only overload. The default menu therefore
        // starts with the speed item (id 0) ahead of the light item, and the activation filter is
        // on.
        if (isNullOrEmpty(defaultMenu)) {
            defaultMenu = buildItems(0,
                    1,        // 灯光设置
                    2,        // 提示音/音量
                    3,        // 智能传感器自学习
                    4,        // 固件&蓝牙
                    6,        // 基本信息
                    10,       // 累计耗电量
                    9,        // 累计骑行时间
                    5);       // 反馈意见&其它
        }

        return defaultMenu;
    }

    /**
     * 基础设置菜单项，末尾加Kart模式
     */
    public List<DeviceSettingItem> getMainMenu(boolean filterActive) {

        // filterActive takes effect only on the first build; later calls return the cached list
        // whatever flag they pass.
        if (isNullOrEmpty(mainMenu)) {
            mainMenu = buildBaseMenu(filterActive);
            mainMenu.add(createItem(21));
        }
        return mainMenu;
    }

    public List<DeviceSettingItem> getSimpleMenu() {
        if (isNullOrEmpty(simpleMenu)) {
            // None of these ids is 19, so the filter applied by this overload changes nothing.
            simpleMenu = buildItems(
                    1,        // 灯光设置
                    15,       // 骑行参数
                    4,        // 固件&蓝牙
                    6,        // 基本信息
                    5);       // 反馈意见&其它
        }

        return simpleMenu;
    }

    /**
     * 获取基础的设置菜单项
     */
    public List<DeviceSettingItem> getBaseMenu(boolean filterActive) {
        // Same caching rule as getMainMenu: the filter flag of the first successful build is kept.
        if (isNullOrEmpty(baseMenu)) {
            baseMenu = buildBaseMenu(filterActive);
        }

        return baseMenu;
    }

    /**
     * 获取电动车设置菜单项
     */
    public List<DeviceSettingItem> getEscooterMenu() {
        if (isNullOrEmpty(escooterMenu)) {
            // As with the simple menu, no id here is 19, so the implicit filter has no effect.
            escooterMenu = buildItems(
                    13,        // 电动车设置
                    4,         // 固件&蓝牙
                    6,         // 基本信息
                    7,         // 电池
                    20);       // 英里/千米
        }

        return escooterMenu;
    }

    public List<DeviceSettingItem> getSpeedMenu(boolean filterActive) {

        if (isNullOrEmpty(speedMenu)) {

            // This is the extended menu without the speech item. With filterActive true,
            // activation (19) is left out, giving eight items instead of nine.
            speedMenu = buildItems(filterActive,
                    1,        // 灯光设置
                    15,       // 骑行参数
                    12,       // 手把
                    4,        // 固件&蓝牙
                    6,        // 基本信息
                    7,        // 电池
                    19,       // 激活
                    14,       // 修车房
                    5);       // 反馈意见&其它
        }

        return speedMenu;
    }

    /**
     * 每次按当前协议重新构建
     */
    public List<DeviceSettingItem> getRideMenu() {
        // The protocol is cast to Model2GDevice, so a protocol of another type throws
        // ClassCastException. A null protocol falls through to the fixed list below.
        Model2GDevice model2Device = (Model2GDevice) ScooterManager.getInstance().getProtocol();
        if (model2Device != null) {
            rideMenu = new ArrayList<>();
            // Protocol codes 1 and 2 omit the light item. For example, code 1 and not connected
            // gives ids 0, 13, 4, 6, 7, 19, 14, 20; code 3 and connected gives 1, 0, 13, 4, 6, 7,
            // 14, 20.
            if (model2Device.getProtocolCode() != 1 && model2Device.getProtocolCode() != 2) {
                rideMenu.add(createItem(1));
            }

            int[] ids = new int[]{
                    0,        // 电动车辆速度与续航
                    13,       // 电动车设置
                    4,        // 固件&蓝牙
                    6,        // 基本信息
                    7,        // 电池
                    19,       // 激活
                    14,       // 修车房
                    20};       // 英里/千米

            // Activation is dropped here based on the connection state, not on a caller flag as in
            // buildItems.
            boolean connected = model2Device.isConnected();
            for (int i : ids) {
                //设备已经连接，则不显示激活菜单项
                if (connected && i == 19) {
                    continue;
                }
                rideMenu.add(createItem(i));
            }

            return rideMenu;
        }

        // Without a protocol, the list has the light item but no activation, study or other items.
        // It is rebuilt on each call rather than cached.
        rideMenu = buildItems(
                1,        // 灯光设置
                0,      // 电动车辆速度与续航
                13,     // 电动车设置
                4,      // 固件&蓝牙
                6,      // 基本信息
                7,      // 电池
                20);    // 英里/千米
        return rideMenu;

    }

    public List<DeviceSettingItem> getExtendedMenu(boolean filterActive) {
        if (isNullOrEmpty(extendedMenu)) {

            // Like the speed menu, with the speech item (16) added after the handle item (12).
            extendedMenu = buildItems(filterActive,
                    1,        // 灯光设置
                    15,       // 骑行参数
                    12,       // 手把
                    16,       // 音乐音量/语音智能助手
                    4,        // 固件&蓝牙
                    6,        // 基本信息
                    7,        // 电池
                    19,       // 激活
                    14,       // 修车房
                    5);       // 反馈意见&其它
        }

        return extendedMenu;
    }

    /**
     * 获取设备设置菜单项，完整功能
     */
    public List<DeviceSettingItem> getFullMenu(boolean filterActive) {

        if (isNullOrEmpty(fullMenu)) {

            // Twelve ids before filtering; with filterActive true, id 19 is dropped, leaving
            // eleven.
            fullMenu = buildItems(filterActive,
                    1,        // 灯光设置
                    0,        // 电动车辆速度与续航
                    16,        // 音乐音量/语音助手
                    18,        // 跟随-自平衡
                    3,        // 智能传感器自学习
                    4,        // 固件&蓝牙
                    17,        // 一键遥控
                    6,        // 基本信息
                    7,        // 电池
                    19,       // 激活
                    14,       // 修车房
                    5);       // 反馈意见&其它

            // Kart mode is appended only for a legacy Model3Device. Because this runs only on the
            // first build, a later protocol change neither adds nor removes it. A non-null
            // protocol of another type throws ClassCastException.
            final Model3Device m3Device = (Model3Device) ScooterManager.getInstance().getProtocol();
            if (m3Device != null && m3Device.isLegacy()) {
                fullMenu.add(createItem(21));
            }
        }

        return fullMenu;
    }

    public List<DeviceSettingItem> getLightMenu(boolean filterActive) {
        if (isNullOrEmpty(lightMenu)) {
            // Per the menuIcons order, these ids are light, firmware update, base info, battery,
            // activation, study and other.
            lightMenu = buildItems(filterActive,
                    1,
                    4,
                    6,
                    7,
                    19,
                    14,
                    5);
        }

        return lightMenu;
    }

}
