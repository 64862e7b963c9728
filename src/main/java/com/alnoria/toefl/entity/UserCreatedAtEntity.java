/*
 * Response wrapping a creation time string and one MemberInfo record that holds ids, a status and
 * a start and end pair of long values.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class UserCreatedAtEntity extends ApiResponse {
    public Result result;

    /**
     * Non-static inner class, so creating it in code needs an enclosing UserCreatedAtEntity
     * instance.
     */
    public class Result {
        public String createdAt;
        public MemberInfo memberInfo;

    }

    public class MemberInfo {
        public int id;
        public int userId;
        public int systemId;
        public long startDate;
        public long endDate;
        public int productId;
        public int productTypeId;
        public int status;
    }

}
