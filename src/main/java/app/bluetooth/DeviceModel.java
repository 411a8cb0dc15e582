package app.bluetooth;

public enum DeviceModel {
    DM1_GLOBAL, DM1_CHINA, BOD, WIDE, BO19, NONE
}
