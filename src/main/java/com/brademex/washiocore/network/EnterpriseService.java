/*
 * Reads enterprise data from the V2 API: one company by id, all companies, and a company's
 * employees or managers, which both come back as User results.
 */
package com.brademex.washiocore.network;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.objects.Company;
import com.brademex.washiocore.objects.User;

import org.jdeferred.Promise;

public final class EnterpriseService {
    public static final String BASE = ConfigBase.washioApiV2() + "enterprise/company/";

    public static final Promise GetCompany(int corpId) {
        String url = BASE + Integer.toString(corpId);
        return PromiseRequest.GET(url,Company.class);
    }

    public static final Promise GetCompanies() {
        String url = ConfigBase.washioApiV2() + "enterprise/companies";
        return PromiseRequest.GET(url,Company.class);
    }

    public static final Promise GetEmployees(int id) {
        // Employees and managers share the company path and differ only in the last segment; id 12
        // gives BASE + "12/employees".
        String url = BASE + Integer.toString(id) + "/employees";
        return PromiseRequest.GET(url,User.class);
    }

    public static final Promise GetManagers(int id) {
        String url = BASE + Integer.toString(id) + "/managers";
        return PromiseRequest.GET(url,User.class);
    }
}
