/*
 * API response whose result is a Phone holding a single one2one string.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class ConsultPhoneEntity extends ApiResponse {
    private Phone result;
    public Phone getResult() {
        return result;
    }
    public void setResult(Phone result) {
        this.result = result;
    }

    /**
     * Phone is a non-static inner class, so building one directly needs an enclosing
     * ConsultPhoneEntity instance.
     */
    public class Phone {
        private String one2one;

        public String getOne2one() {
            return one2one;
        }

        public void setOne2one(String one2one) {
            this.one2one = one2one;
        }
    }
}
