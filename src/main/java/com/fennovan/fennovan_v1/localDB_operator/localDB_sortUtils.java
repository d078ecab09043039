/*
 * Orders lists of local project ids for display, reading each project's date, type and star flag
 * from the local database. date_sort reorders the list it is given, in place, by each project's
 * latestdate string. type_sort and isstar_sort build new lists from the live projects (isdead
 * false) that the datasource reports.
 */
package com.fennovan.fennovan_v1.localDB_operator;

import com.fennovan.fennovan_v1.Private_tools.Date_Time_Utils;

import java.util.ArrayList;
import java.util.Date;

public class localDB_sortUtils {
    /**
     * Type tags that type_sort queries; its result groups projects in this order, and a project
     * whose type is none of the four is not included.
     */
    public final static String TYPE_MP = "mp";
    public final static String TYPE_TR = "tr";
    public final static String TYPE_STA = "sta";
    public final static String TYPE_FL = "fl";


    /**
     * Bubble sort: for each i, j walks from the end down to i+1 and swaps neighbours when
     * compareDate(date at j, date at j-1) returns false, so position i is settled after pass i.
     * For [a, b, c], pass 0 compares c with b, then the winner with a. Each comparison does two
     * lookups and two date parses. An empty or one-element list comes back untouched.
     */
    public static ArrayList<Integer> date_sort(ArrayList<Integer> input_array, localDB_CUDR datasource) {
        int temp = 0;
        for (int i = 0; i < input_array.size() - 1; i++) {
            for (int j = input_array.size() - 1; j > i; j--) {
                if (datasource.getIsdead_localDB(input_array.get(j)) == false || datasource.getIsdead_localDB(input_array.get(j - 1)) == false) {
                    System.out.println("不存在！");
                }
                Date d1 = Date_Time_Utils.parseDate((String) datasource.findprojects_byid(input_array.get(j), "latestdate"));
                Date d2 = Date_Time_Utils.parseDate((String) datasource.findprojects_byid(input_array.get(j - 1), "latestdate"));
                Boolean rtp = Date_Time_Utils.compareDate(d1, d2);
                if (rtp == false) {
                    temp = input_array.get(j - 1);
                    input_array.set(j - 1, input_array.get(j));
                    input_array.set(j, temp);
                }
            }
        }
        return input_array;//直接修改并返回原容器
    }


    /**
     * The result is built from the datasource rather than from input_array: the live projects,
     * grouped mp, tr, sta, fl, each group in the order IDs_IntersectionSet returns it.
     */
    public static ArrayList<Integer> type_sort(ArrayList<Integer> input_array, localDB_CUDR datasource) {
        ArrayList<Integer> output_array = new ArrayList<>();
        ArrayList<Integer> alllive_id_list = datasource.findAllprojectsIDs_byisdead(false);

        ArrayList<Integer> part_mp = datasource.findAllprojectsID_bytype(TYPE_MP);
        ArrayList<Integer> part_tr = datasource.findAllprojectsID_bytype(TYPE_TR);
        ArrayList<Integer> part_sta = datasource.findAllprojectsID_bytype(TYPE_STA);
        ArrayList<Integer> part_fl = datasource.findAllprojectsID_bytype(TYPE_FL);
        part_mp = datasource.IDs_IntersectionSet(part_mp, alllive_id_list);
        part_tr = datasource.IDs_IntersectionSet(part_tr, alllive_id_list);
        part_sta = datasource.IDs_IntersectionSet(part_sta, alllive_id_list);
        part_fl = datasource.IDs_IntersectionSet(part_fl, alllive_id_list);


        for (int i = 0; i < part_mp.size(); i++) {
            output_array.add(part_mp.get(i));
        }
        for (int i = 0; i < part_tr.size(); i++) {
            output_array.add(part_tr.get(i));
        }
        for (int i = 0; i < part_sta.size(); i++) {
            output_array.add(part_sta.get(i));
        }
        for (int i = 0; i < part_fl.size(); i++) {
            output_array.add(part_fl.get(i));
        }
        return output_array;

    }


    /**
     * Starred live projects first, then unstarred live ones.
     */
    public static ArrayList<Integer> isstar_sort(ArrayList<Integer> input_array, localDB_CUDR datasource) {
        ArrayList<Integer> output_array = new ArrayList<>();
        ArrayList<Integer> alllive_id_list = datasource.findAllprojectsIDs_byisdead(false);
        ArrayList<Integer> star_part = datasource.findAllprojects_byisstar(true);
        ArrayList<Integer> unstar_part = datasource.findAllprojects_byisstar(false);
        star_part = datasource.IDs_IntersectionSet(star_part, alllive_id_list);
        unstar_part = datasource.IDs_IntersectionSet(unstar_part, alllive_id_list);
        for (int i = 0; i < star_part.size(); i++) {
            output_array.add(star_part.get(i));
        }
        for (int i = 0; i < unstar_part.size(); i++) {
            output_array.add(unstar_part.get(i));
        }
        return output_array;
    }


}
