/*
 * Response model for login that extends UCJson with a data payload. It turns that payload into a
 * UCUser.
 */
package cn.bratania.callme.entity.json;

import cn.bratania.callme.entity.UCUser;

public class LoginJson  extends UCJson{

    public LoginDataJson data;

    public LoginDataJson getData() {
        return data;
    }

    public void setData(LoginDataJson data) {
        this.data = data;
    }


    /**
     * Copies seven fields into a new UCUser, including token and bind. It dereferences data, so
     * data must be non-null.
     */
    public UCUser formatData2User(){
        UCUser ucUser = new UCUser();
        ucUser.uid =data.uid;
        ucUser.token =data.token;
        ucUser.head_url =data.head_url;
        ucUser.name =data.name;
        ucUser.bind =data.bind;
        ucUser.tel =data.tel;
        ucUser.wx_name =data.wx_name;
        return ucUser;
    }
}
