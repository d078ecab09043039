/*
 * Syncs project records between the local database and Bmob cloud rows, matching the two sides by
 * the cloud object id stored in the local objectid column. Every cloud call is asynchronous, so
 * each method returns before its listener runs, and local writes happen only inside those
 * listeners. Results of the find methods reach callers only through tmplist.
 * FromLocalFormat_toCloudFormat is the single place where a local row becomes a CloudProject.
 */
package com.fennovan.fennovan_v1.onlineDB_operator;

import android.text.TextUtils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fennovan.fennovan_v1.Private_tools.Date_Time_Utils;
import com.fennovan.fennovan_v1.localDB_operator.localDB_CUDR;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class onlineDB_CUDR {
    public static final String MODE_NEW_USER = "NewUser";
    public localDB_CUDR localDB;
    /**
     * Shared output buffer for object ids. Each find listener, and the MODE_NORMAL listener,
     * clears it when it fires, so a caller must read it only after its own query has completed.
     */
    public ArrayList<String> tmplist = new ArrayList<>();
    public static final String MODE_NORMAL = "NormalUpadte";
    public CloudProject CloudProjects_copy = new CloudProject();

    public onlineDB_CUDR(localDB_CUDR localDB) {
        this.localDB = localDB;
    }

    public void updateLocalDB(localDB_CUDR localDB) {
        this.localDB = localDB;
    }



    /**
     * Dispatches on mode. A null mode throws NullPointerException from the String switch, and an
     * unknown mode does nothing.
     */
    public void Update(String mode) {
        ArrayList<Integer> tmp_locallist = new ArrayList<>();
        switch (mode) {
            // Uploads each live project returned by findAllprojects_bydefaultuser as a new cloud
            // row.
            case MODE_NEW_USER: {
                tmp_locallist = localDB.findAllprojectsIDs_byisdead(false);
                ArrayList<Integer> tmp = localDB.findAllprojects_bydefaultuser();
                tmp_locallist = localDB.IDs_IntersectionSet(tmp_locallist, tmp);
                for (int i = 0; i < tmp_locallist.size(); i++) {
                    local_to_newCloud(tmp_locallist.get(i));
                }
                break;
            }
            case MODE_NORMAL: {
                // First pass: live projects with no object id yet are saved as new cloud rows.
                // Those saves run asynchronously, so their object ids may not be written locally
                // before the query below returns.
                tmp_locallist = localDB.findAllprojectsIDs_byisdead(false);
                ArrayList<Integer> tmp = localDB.findAllprojectsIDs_bynullobjectid();
                tmp_locallist = localDB.IDs_IntersectionSet(tmp_locallist, tmp);
                for (int i = 0; i < tmp_locallist.size(); i++) {
                    local_to_newCloud(tmp_locallist.get(i));
                }
                BmobQuery<CloudProject> query_1 = new BmobQuery<CloudProject>();
                query_1.addWhereEqualTo("packagetoken", localDB.app_config.packagetoken);
                // Second pass: fetch every cloud row carrying this device's packagetoken and
                // reconcile each one with its local counterpart.
                query_1.findObjects(new FindListener<CloudProject>() {
                    @Override
                    public void done(List<CloudProject> list, BmobException e) {
                        tmplist.clear();
                        if (e == null) {
                            for (int i = 0; i < list.size(); i++) {
                                int tmp_id = localDB.findprojectsID_byobjectid(list.get(i).getObjectId());
                                // A result of 0 or less means no local row holds this object id,
                                // so the cloud row is copied into a new local project.
                                if (tmp_id <= 0) {
                                    Cloud_to_newlocal(list.get(i).getObjectId());
                                } else {
                                    // Rows where either date is empty are left alone. Otherwise,
                                    // when compareDate(cloud, local) is false the cloud copy
                                    // overwrites the local row, and in every other case the local
                                    // row is pushed to the cloud.
                                    if (!TextUtils.isEmpty(list.get(i).getRecentDate()) && !TextUtils.isEmpty((String) localDB.findprojects_byid(tmp_id, "latestdate"))) {
                                        Date cloud_d = Date_Time_Utils.parseDate(list.get(i).getRecentDate());
                                        Date local_d = Date_Time_Utils.parseDate((String) localDB.findprojects_byid(tmp_id, "latestdate"));
                                        if (Date_Time_Utils.compareDate(cloud_d, local_d) == false) {
                                            Cloud_to_local(list.get(i).getObjectId());
                                        } else {
                                            local_to_Cloud(tmp_id);
                                        }
                                    }

                                }


                            }
                        }

                    }
                });
                break;
            }
            default:
                break;
        }
    }


    /**
     * Collects the object ids of cloud rows that match packagetoken AND have isdead false; both
     * conditions are joined with query_3.and. On an error tmplist ends up empty.
     */
    public void findinCloud_AllLifeCloudProjects_byPackagetoken(String packagetoken) {
        BmobQuery<CloudProject> query_1 = new BmobQuery<CloudProject>();
        query_1.addWhereEqualTo("packagetoken", packagetoken);
        BmobQuery<CloudProject> query_2 = new BmobQuery<CloudProject>();
        query_2.addWhereEqualTo("isdead", false);
        List<BmobQuery<CloudProject>> queryAndList = new ArrayList<>();
        queryAndList.add(query_1);
        queryAndList.add(query_2);
        BmobQuery<CloudProject> query_3 = new BmobQuery<>();
        query_3.and(queryAndList);
        query_3.findObjects(new FindListener<CloudProject>() {
            @Override
            public void done(List<CloudProject> list, BmobException e) {
                tmplist.clear();
                if (e == null) {
                    for (int i = 0; i < list.size(); i++) {
                        tmplist.add(list.get(i).getObjectId());
                    }
                }

            }
        });
    }


    /**
     * Same as above but without the isdead filter, so dead rows are included.
     */
    public void findinCloud_AllCloudProjects_byPackagetoken(String packagetoken) {
        BmobQuery<CloudProject> query = new BmobQuery<CloudProject>();
        query.addWhereEqualTo("packagetoken", packagetoken);
        query.findObjects(new FindListener<CloudProject>() {
            @Override
            public void done(List<CloudProject> list, BmobException e) {
                tmplist.clear();
                if (e == null) {
                    for (int i = 0; i < list.size(); i++) {
                        tmplist.add(list.get(i).getObjectId());
                    }
                }

            }
        });
    }


    /**
     * Overwrites the existing cloud row named by the local objectid column with the local values.
     * The listener ignores the outcome.
     */
    public void local_to_Cloud(int local_id) {
        String cloudobject_id = (String) localDB.findprojects_byid(local_id, "objectid");
        CloudProject CloudProject_tmp = FromLocalFormat_toCloudFormat(local_id);
        CloudProject_tmp.update(cloudobject_id, new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
    }


    /**
     * Fetches the cloud row, then finds the local row that holds the same object id and writes
     * eight fields into it one edit at a time. Username, uid and packagetoken are not copied back.
     */
    public void Cloud_to_local(String cloud_obid) {
        BmobQuery<CloudProject> bmobQuery = new BmobQuery<CloudProject>();
        bmobQuery.getObject(cloud_obid, new QueryListener<CloudProject>() {
            @Override
            public void done(CloudProject cloudProject, BmobException e) {
                if (e == null) {
                    String tmp = cloudProject.getObjectId();
                    int tmp_id = localDB.findprojectsID_byobjectid(tmp);
                    localDB.editProject_doctitle(cloudProject.getDoctitle(), tmp_id);
                    localDB.editProject_isdead(cloudProject.getIsdead(), tmp_id);
                    localDB.editProject_isstar(cloudProject.getIsstar(), tmp_id);
                    localDB.editProject_latestdate(cloudProject.getRecentDate(), tmp_id);
                    localDB.editProject_model(cloudProject.getModel(), tmp_id);
                    localDB.editProject_themecolor(cloudProject.getThemecolor(), tmp_id);
                    localDB.editProject_type(cloudProject.getType(), tmp_id);
                    localDB.editProject_objectid(cloudProject.getObjectId(), tmp_id);
                }

            }
        });
    }


    /**
     * The CloudProject has no object id, so save creates a new row. Only on success does the
     * listener store the returned id and the configured username into the local row, which links
     * the two for later syncs.
     */
    public void local_to_newCloud(int local_id) {
        CloudProject CloudProject_tmp = FromLocalFormat_toCloudFormat(local_id);
        CloudProject_tmp.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if (e == null) {
                    localDB.editProject_objectid(s, local_id);
                    localDB.editProject_username(localDB.app_config.username, local_id);
                }
            }
        });
    }


    /**
     * Fetches the cloud row by id and, if the fetch succeeds, hands it to
     * insert_newproject_fromCloud.
     */
    public void Cloud_to_newlocal(String cloud_obid) {
        BmobQuery<CloudProject> bmobQuery = new BmobQuery<CloudProject>();
        bmobQuery.getObject(cloud_obid, new QueryListener<CloudProject>() {
            @Override
            public void done(CloudProject cloudProject, BmobException e) {
                if (e == null) {
                    localDB.insert_newproject_fromCloud(cloudProject);
                }
            }
        });
    }

    /**
     * Project fields come from the local row, while username and packagetoken come from
     * app_config. No object id is set, so the result can be saved as a new row or passed to update
     * with an explicit id.
     */
    public CloudProject FromLocalFormat_toCloudFormat(int local_id) {
        CloudProject CloudProject_tmp = new CloudProject();
        CloudProject_tmp.setTmpid(local_id);
        CloudProject_tmp.setUid(localDB.getUid_localDB(local_id));
        CloudProject_tmp.setUsername(localDB.app_config.username);
        CloudProject_tmp.setType(localDB.getType_localDB(local_id));
        CloudProject_tmp.setThemecolor(localDB.getThemecolor_localDB(local_id));
        CloudProject_tmp.setModel(localDB.getModel_localDB(local_id));
        CloudProject_tmp.setRecentDate(localDB.getLatestdate_localDB(local_id));
        CloudProject_tmp.setIsstar(localDB.getIsstar_localDB(local_id));
        CloudProject_tmp.setIsdead(localDB.getIsdead_localDB(local_id));
        CloudProject_tmp.setDoctitle(localDB.getDoctitle(local_id));
        CloudProject_tmp.setPackagetoken(localDB.app_config.packagetoken);
        return CloudProject_tmp;
    }


}
