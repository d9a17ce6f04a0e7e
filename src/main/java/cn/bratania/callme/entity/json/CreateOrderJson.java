/*
 * Response model that adds a CreateOrderDataJson payload to the fields inherited from WxJson.
 */
package cn.bratania.callme.entity.json;

public class CreateOrderJson extends WxJson{
    private CreateOrderDataJson data;

    public CreateOrderDataJson getData() {
        return data;
    }

    public void setData(CreateOrderDataJson data) {
        this.data = data;
    }
}
