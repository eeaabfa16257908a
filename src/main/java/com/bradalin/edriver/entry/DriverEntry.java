/*
 * Holds one driver's profile and map position as parsed from service JSON. Most fields are Strings
 * with getters and setters; the two coordinates are doubles. equals and hashCode look only at
 * driverId, so two entries with the same id count as equal whatever their other fields hold. This
 * matters when entries are placed in sets or maps.
 */
package com.bradalin.edriver.entry;

import java.io.Serializable;

/**
 * Drivers' entry.
 */
public class DriverEntry  implements Serializable{

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 7158422761399835837L;
    /**
        driverId	           String	司机编号
        driverName	           string	司机姓名
        driverSex	           string	性别  (0男，1女)
        appVersion            string   版本号
        driverLicence        string    执照
        driverStar	           String	司机星级
        driverAge	           String	司机年龄
        driverTimes	       String	服务次数
        driverPhoto	           String	司机头像
        driverProvince	       String	省份
        status	               String	司机状态（0休息, 1工作, 2运营)
        driverNo       String    司机工号
        */
    
    private String  appVersion; 
    private String driverId;
    private String driverNo;
    private String driverName;
    private String driverStar;
    private String status;
    private String driverTel;
    private String driverAge;
    private String driverProvince;
    private String driverTimes;
    /**
     * The coordinates stay 0.0 until set. DriverServiceImplement fills them by parsing the
     * "driverX" and "driverY" strings.
     */
    private double driverX;
    private double driverY;
    private String driverPhoto;
    private String driverLicence; 
    /**
     * DriverServiceImplement's parser stores the constant "1" here rather than a value from the
     * response.
     */
    private String distance;
    /**
     * This field is reached only through setSignture and GetSignture, whose names do not match the
     * field. The parser fills it from the "driverSignature" key.
     */
    private String text_signature;
    /**
     * Exposed as getDriverSex and setDriverSex, despite the lower-case field name.
     */
    private String driversex;
    
 
    
    public void setSignture(String singature) {
        this.text_signature = singature;
    }
    
    public String GetSignture() {
        return text_signature; 
    }
 
    
    
    
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    
    public String getAppVersion() {
        return appVersion;
    }    
    
    
    public void setDriverSex(String sex) {
        this.driversex = sex;
    }
    
    public String getDriverSex() {
        return driversex;
    }    
 
    
    
    public String getDriverStar() {
        return driverStar;
    }
    public void setDriverStar(String driverStar) {
        this.driverStar = driverStar;
    }
 
    /**
     * The parser fills this from the "driverFace" key.
     */
    public String getDriverPhoto() {
        return driverPhoto;
    }
    public void setDriverPhoto(String driverPhoto) {
        this.driverPhoto = driverPhoto;
    }
    
    public String getDriverTel() {
        return driverTel;
    }
    public void setDriverTel(String driverTel) {
        this.driverTel = driverTel;
    }
    
    
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }

 
    public String getDriverNo() {
        return driverNo;
    }
    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }
    
    public String getDriverAge() {
        return driverAge;
    }
    public void setDriverAge(String driverAge) {
        this.driverAge = driverAge;
    }    
    
    public String getDriverId() {
        return driverId;
    }
    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverProvince() {
        return driverProvince;
    }
    public void setDriverProvince(String driverProvince) {
        this.driverProvince = driverProvince;
    }

    public String getDriverName() {
        return driverName;
    }
    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
 
    public String getDriverTimes() {
        return driverTimes;
    }
    public void setDriverTimes(String driverTimes) {
        this.driverTimes = driverTimes;
    }
    public double getDriverX() {
        return driverX;
    }
    public void setDriverX(double driverX) {
        this.driverX = driverX;
    }
    public double getDriverY() {
        return driverY;
    }
    public void setDriverY(double driverY) {
        this.driverY = driverY;
    }
    public String getDriverLicence() {
        return driverLicence;
    }     
    public void setDriverLicence(String driverLicence) {
        this.driverLicence = driverLicence;
    }    

    
   
    public  String getDistance() {
        return distance;
    }
    public  void setDistance(String distance) {
        this.distance = distance;
    }
    /**
     * Hashes driverId alone, which keeps it consistent with equals. A null id gives 31 * 1 + 0 =
     * 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((driverId == null) ? 0 : driverId.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing with getClass, not instanceof, means a subclass instance never equals a plain
        // DriverEntry.
        if (getClass() != obj.getClass())
            return false;
        DriverEntry other = (DriverEntry) obj;
        // Two entries whose driverId is null count as equal.
        if (driverId == null) {
            if (other.driverId != null)
                return false;
        } else if (!driverId.equals(other.driverId))
            return false;
        return true;
    }
    
    
}
