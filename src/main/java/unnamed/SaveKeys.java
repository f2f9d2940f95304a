package unnamed;

public interface SaveKeys {
    String[] keyNames = createKeyNames();

    static String[] createKeyNames() {
        String[] labels = {"当前地图编号", "金钱", "等级", "经验", "道具00"};
        String[] keys = {"curMapNo", "money", "lv", "exp", "item00", "item01", "item02", "item03", "item04", "item05", "item06", "item07", "item08", "item09"};
        return keys;
    }
}
