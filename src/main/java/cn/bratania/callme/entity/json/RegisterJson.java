/*
 * Response model for registration that extends UCJson with a data payload. It turns that payload
 * into a UCUser.
 */
package cn.bratania.callme.entity.json;

import cn.bratania.callme.entity.UCUser;

public class RegisterJson extends UCJson{
    public RegisterDataJson data;

    public RegisterDataJson getData() {
        return data;
    }

    public void setData(RegisterDataJson data) {
        this.data = data;
    }

    /**
     * Copies name, id, create_at, tel, password, head_url and uid, but not token or bind. data
     * must be non-null.
     */
    public UCUser formatData2User(){
        UCUser user = new UCUser();
        user.name =data.name;
        user.id = data.id;
        user.create_at =data.create_at;
        user.tel = data.tel;
        user.password =data.password;
        user.head_url =data.head_url;
        user.uid =data.uid;
        return user;
    }
}
