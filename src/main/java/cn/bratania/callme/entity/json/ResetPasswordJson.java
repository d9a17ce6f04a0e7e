/*
 * Response model for password reset that extends UCJson with a data payload. It turns that payload
 * into a UCUser.
 */
package cn.bratania.callme.entity.json;

import cn.bratania.callme.entity.UCUser;

public class ResetPasswordJson extends UCJson {

    public ResetPasswordDataJson data;

    public ResetPasswordDataJson getData() {
        return data;
    }

    public void setData(ResetPasswordDataJson data) {
        this.data = data;
    }


    /**
     * Maps data.created_at onto UCUser.create_at, which has a different spelling, and also copies
     * updated_at and status. data must be non-null.
     */
    public UCUser formatData2User(){
        UCUser ucUser = new UCUser();
        ucUser.id =data.id;
        ucUser.name =data.name;
        ucUser.head_url =data.head_url;
        ucUser.tel =data.tel;
        ucUser.password =data.password;
        ucUser.create_at =data.created_at;
        ucUser.updated_at =data.updated_at;
        ucUser.status =data.status;
        return ucUser;
    }
}
