/*
 * Looks up dictionary entries by type code in the static bdTypes list, which must be filled from
 * sys/bd/types before use. getTypeText, indexOf and getSelectItems all go through load, so an
 * unknown type code leaves them nothing to match.
 */
package app.util;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.base.entity.BdEntity;
import com.base.entity.BdTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典数据：保存 sys/bd/types 的结果，按 DictType 取出
 */
public class DictLoader {

    /**
     * sys/bd/types 返回的全部字典
     */
    public static List<BdTypeEntity> bdTypes = new ArrayList<>();

    /**
     * 某一类型的字典项，没有时为空列表
     */
    public static List<BdEntity> load(String typeCode) {
        // A null bdTypes, or a matching entry whose list is null, falls through to a new empty
        // list. The first entry with a matching code wins.
        if (bdTypes != null) {
            for (BdTypeEntity bdType : bdTypes) {
                if (typeCode.equals(bdType.getTypeCode()) && bdType.getBdList() != null) {
                    return bdType.getBdList();
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * 字典项 id 对应的文字，没有时为空字符串
     */
    public static String getTypeText(String typeCode, String id) {
        for (BdEntity bd : load(typeCode)) {
            if (bd.id.equals(id)) {
                return bd.bdValue;
            }
        }
        return "";
    }

    /**
     * value（字典项的 id 或 bdKey）在字典中的位置，没有时为 -1
     */
    public static int indexOf(String typeCode, Object value) {
        // String.valueOf lets numbers match string ids, so 3 compares as "3". The first entry
        // whose id or bdKey matches gives the index.
        String text = String.valueOf(value);
        List<BdEntity> list = load(typeCode);
        for (int i = 0; i < list.size(); i++) {
            if (text.equals(list.get(i).id) || text.equals(list.get(i).bdKey)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 多选下拉框的选项，selectedIds（逗号分隔的 id）中的项为选中
     */
    public static List<KeyPairBoolData> getSelectItems(String typeCode, String selectedIds) {
        List<String> ids = new ArrayList<>();
        if (selectedIds != null) {
            // Ids are trimmed after splitting, so "a, b" selects the entries with ids "a" and "b".
            // Each option also carries its BdEntity as its object.
            for (String id : selectedIds.split(",")) {
                ids.add(id.trim());
            }
        }
        List<KeyPairBoolData> items = new ArrayList<>();
        List<BdEntity> list = load(typeCode);
        for (int i = 0; i < list.size(); i++) {
            KeyPairBoolData item = new KeyPairBoolData();
            item.setName(list.get(i).bdValue);
            item.setObject(list.get(i));
            item.setSelected(ids.contains(list.get(i).id));
            items.add(item);
        }
        return items;
    }
}
