// Part of the stand-in for the app's server: attendance devices (the company's Wi-Fi access points) and clock-ins.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Devices {wifiName, deviceId, deviceRemark, deviceState, companyId, createId} belong to the company of the user who
 * submits them and start in attendance (deviceState true). The app sends deviceId as the SM2 text of the access point's
 * BSSID prefix; it is stored and compared as that prefix.
 * Clock-ins (Tables.DUTY) {dutyType 0 in / 1 out, dutyDate, createTime, createId, companyId}.
 */
public class DutyApi implements Api {
    public static final String DEVICE = "device";
    private static final String[] DUTY_TYPES = {"上班打卡", "下班打卡"};

    @Override
    public void register(AppServer server) {
        // {deviceId} → the number of the company's devices with that id (0 = new).
        server.post("pro/device/toExist", c -> devices(c, deviceId(c), false).size());
        // {wifiName, deviceId, deviceRemark} → the new device's id.
        server.post("pro/device/doInsert", c -> {
            String deviceId = deviceId(c);
            String remark = c.required("deviceRemark", "请输入设备备注");
            if (!devices(c, deviceId, false).isEmpty()) {
                throw new Refusal("当前设备已存在");
            }
            return Rows.str(c.table(DEVICE).insert(Rows.obj("wifiName", c.str("wifiName"), "deviceId", deviceId,
                    "deviceRemark", remark, "deviceState", true, "companyId", c.companyId(), "createId", c.userId())), "id");
        });
        // page → rows DeviceEntity: the company's devices, newest first.
        server.post("pro/device/doPage", c -> Paging.page(c,
                Rows.newestFirst(c.table(DEVICE).where("companyId", c.companyId()))));
        // {id} → the device's new state: in attendance ↔ out of attendance.
        server.post("pro/device/state", c -> {
            JsonObject device = c.table(DEVICE).get(c.str("id"));
            if (device == null || !c.companyId().equals(Rows.str(device, "companyId"))) {
                throw new Refusal("设备不存在");
            }
            boolean state = !Boolean.TRUE.equals(Rows.bool(device, "deviceState"));
            device.addProperty("deviceState", state);
            return state;
        });
        // {deviceId} → the number of the company's devices in attendance with that id (0 = not an attendance device).
        server.post("pro/device/check", c -> devices(c, deviceId(c), true).size());

        // {dutyType, dutyDate, createTime} → the clock-in's id.
        server.post("pro/duty/doInsert", c -> {
            Integer type = c.integer("dutyType");
            if (type == null || type < 0 || type >= DUTY_TYPES.length) {
                throw new Refusal("考勤类型错误");
            }
            String date = Rows.blank(c.body(), "dutyDate") ? Store.today() : c.str("dutyDate");
            String time = Rows.blank(c.body(), "createTime") ? Store.now() : c.str("createTime");
            return Rows.str(c.table(Tables.DUTY).insert(Rows.obj("dutyType", type, "dutyDate", date, "createTime", time,
                    "createId", c.userId(), "companyId", c.companyId())), "id");
        });
        // page → rows DutyEntity with dutyTypeText: the user's own clock-ins, newest first.
        server.post("pro/duty/personal", c -> Paging.page(c, Rows.newestFirst(c.table(Tables.DUTY).where("createId", c.userId())),
                d -> {
                    JsonObject v = d.deepCopy();
                    v.addProperty("dutyTypeText", DUTY_TYPES[Rows.integer(d, "dutyType", 0)]);
                    return v;
                }));
    }

    /** The plain BSSID prefix of the deviceId the app encrypted; the other versions' screens send the prefix as it is. */
    private static String deviceId(Call c) {
        String deviceId = c.required("deviceId", "设备标识为空");
        return deviceId.contains(":") ? deviceId : c.server().decrypt(deviceId, "设备标识无效");
    }

    private static List<JsonObject> devices(Call c, String deviceId, boolean inAttendance) {
        return c.table(DEVICE).where(d -> deviceId.equals(Rows.str(d, "deviceId")) && c.companyId().equals(Rows.str(d, "companyId"))
                && (!inAttendance || Boolean.TRUE.equals(Rows.bool(d, "deviceState"))));
    }
}
