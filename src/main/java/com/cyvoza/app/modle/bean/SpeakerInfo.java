/*
 * Holds the speaker team data: two invite counts for the whole team, and one ListBean per member
 * with region, grade, start time, team size and sales. Fields are read through getters and keep
 * Java defaults until reflection fills them; list is null when absent.
 */
package com.cyvoza.app.modle.bean;

import java.util.List;

/**
 * 代言人
 */

public class SpeakerInfo {
    private int teamInviteCount;        // 团队代言人数
    private int straightInviteCount;    // 直邀代言人数
    private List<ListBean> list;

    public int getTeamInviteCount() {
        return teamInviteCount;
    }

    public int getStraightInviteCount() {
        return straightInviteCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int userId;
        private String aids;
        private String logoPath;
        private String nickName;
        private String province;
        private String city;
        private String district;
        /**
         * A grade missing from the data stays 0, which is neither 1 nor 2, so it reads as 首席代言人
         * under the rule beside this field.
         */
        private int agentGrade;             // 1 代言人 2 星级代言人 其他 首席代言人
        private String agentTime;           // 代言时间
        private int totalInviteCount;       // 团队代言人数
        /**
         * Kept as a string as sent, so it needs parsing before any sum.
         */
        private String salesAmount;         // 销售额
        /**
         * Both flags are false when absent, so such a member reads as not directly invited and not
         * openable.
         */
        private boolean isStraightInvite;   // 是否直邀
        private boolean isDetail;           // 是否可查看详情

        public int getUserId() {
            return userId;
        }

        public String getAids() {
            return aids;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getNickName() {
            return nickName;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public int getAgentGrade() {
            return agentGrade;
        }

        public String getAgentTime() {
            return agentTime;
        }

        public int getTotalInviteCount() {
            return totalInviteCount;
        }

        public String getSalesAmount() {
            return salesAmount;
        }

        public boolean isIsStraightInvite() {
            return isStraightInvite;
        }

        public boolean isIsDetail() {
            return isDetail;
        }
    }
}
