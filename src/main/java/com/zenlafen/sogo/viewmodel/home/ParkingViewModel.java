/*
 * Exposes the parking tab's state as LiveData: the selected tab, an area's parking info, a plate's
 * car parking record and the result of registering a purchase for deduction time. Each query
 * method subscribes for good to a repository LiveData and copies every reply into these fields.
 * Parking info and purchase replies also go to the inherited errorResponse, so the shared error
 * handling sees them; car parking replies do not.
 */
package com.zenlafen.sogo.viewmodel.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.constant.ParkingTabTypeEnum;
import com.zenlafen.sogo.model.CarParkingInfo;
import com.zenlafen.sogo.model.ParkingInfo;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.repository.BranchManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

/**
 * Parking tab: free spaces of an area, the member's parked car, and free parking time for a
 * purchase.
 */
public class ParkingViewModel extends BaseViewModel {
    /**
     * Keeps its last value when a query fails, because it is only updated by a successful reply
     * that carries data.
     */
    private final MutableLiveData<ParkingInfo> parkingInfo = new MutableLiveData<>();
    private final MutableLiveData<ResponseWrapper<CarParkingInfo>> carParkingInfo = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isRegisterPurchaseSuccess = new MutableLiveData<>();
    private final MutableLiveData<ParkingTabTypeEnum> parkingTabTypeEnum = new MutableLiveData<>();

    /**
     * Only ever set to a non-null value.
     */
    public LiveData<ParkingInfo> getParkingInfo() {
        return parkingInfo;
    }

    /**
     * The raw response, null included; the view tells the return codes apart itself.
     */
    public LiveData<ResponseWrapper<CarParkingInfo>> getCarParkingInfo() {
        return carParkingInfo;
    }

    public LiveData<Boolean> getIsRegisterPurchaseSuccess() {
        return isRegisterPurchaseSuccess;
    }

    public LiveData<ParkingTabTypeEnum> getParkingTabTypeEnum() {
        return parkingTabTypeEnum;
    }

    public void selectTab(ParkingTabTypeEnum tabType) {
        parkingTabTypeEnum.setValue(tabType);
    }

    public void queryParkingInfo(String branchId) {
        BranchManager.getInstance().getParkingInfo(branchId).observeForever(response -> {
            errorResponse.setValue(response);
            // A failed reply still reaches errorResponse above but leaves parkingInfo untouched,
            // so observers keep the last good data.
            if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS && response.getData() != null) {
                parkingInfo.setValue(response.getData());
            }
        });
    }

    public void queryCarParkingInfo(String plateNum) {
        // Passes every reply straight through, failures and null included, and skips
        // errorResponse, so the view handles this call's errors on its own.
        AccountManager.getInstance().queryCarParkingInfo(plateNum).observeForever(carParkingInfo::setValue);
    }

    public void registerPurchaseToEarnDeductionTime(String plateNum, String scannedBarcode, String parkingSerialNum) {
        AccountManager.getInstance().registerPurchaseToEarnDeductionTime(plateNum, scannedBarcode, parkingSerialNum)
                .observeForever(response -> {
                    errorResponse.setValue(response);
                    // A null reply or any return code other than success publishes false, so each
                    // reply gives observers a definite true or false.
                    isRegisterPurchaseSuccess.setValue(response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS);
                });
    }
}
