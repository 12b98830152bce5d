/*
 * Drives the home screen's parking page, which has two tabs: one lists the remaining parking
 * spaces for the selected branch, and the other looks up a car by plate number and lets the user
 * scan a purchase barcode to earn deduction time. Branch changes come from the activity-scoped
 * BranchViewModel and lead to ParkingViewModel.queryParkingInfo, whose result returns to
 * onParkingInfoReceived. Plate lookups and purchase registrations go through the same
 * fragment-scoped ParkingViewModel and come back through onCarParkingInfoReceived and
 * onRegisterPurchaseSuccess. The carParkingInfo field holds the last successful lookup, and both
 * the barcode scan result and the re-query after a registration read it. Choosing the online shop
 * entry opens a browser instead, through AccountInfoViewModel's trust-login URI when the user is
 * logged in.
 */
package com.zenlafen.sogo.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.BranchEnum;
import com.zenlafen.sogo.constant.ParkingTabTypeEnum;
import com.zenlafen.sogo.constant.RequestCode;
import com.zenlafen.sogo.model.CarParkingInfo;
import com.zenlafen.sogo.model.HomeBranchInfo;
import com.zenlafen.sogo.model.ParkingInfo;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.repository.BranchManager;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.ScanBarcodeActivity;
import com.zenlafen.sogo.ui.common.branch.BranchListPicker;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;
import com.zenlafen.sogo.ui.common.itemdecoration.SpacingItemDecoration;
import com.zenlafen.sogo.utility.Converter;
import com.zenlafen.sogo.utility.FormatChecker;
import com.zenlafen.sogo.utility.WindowUtils;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;
import com.zenlafen.sogo.viewmodel.home.BranchViewModel;
import com.zenlafen.sogo.viewmodel.home.ParkingViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import timber.log.Timber;

public class ParkingFragment extends HomeBaseFragment {
	
	static ParkingFragment newInstance() {
		return new ParkingFragment();
	}
	
	/**
	 * Obtained from the host activity, so a branch selected anywhere in that activity reaches this
	 * page's observer.
	 */
	private BranchViewModel branchViewModel;
	/**
	 * Scoped to this fragment and outlives view recreation. It owns the parking queries, the
	 * selected tab and their results.
	 */
	private ParkingViewModel parkingViewModel;
	private AccountInfoViewModel accountInfoViewModel;
	
	private TextView tabParkSpace;
	private TextView tabParkDiscount;
	private TextView labelTotalRemainingInfo;
	private TextView textTotalRemainingInfo;
	private TextView tvSelectBranch;
	private ConstraintLayout clParkingSpace;
	private ConstraintLayout panelCarParkingInfo;
	private GeneralTextInputView inputPlateNum;
	private Button btnQueryCarParkingInfo;
	private TextView textPlateNum;
	private TextView textDeductionTime;
	private TextView tvBranchName;
	private TextView tvArrivalTime;
	private CardView panelQueryResult;
	private LinearLayout btnRegisterPurchase;
	/**
	 * Kept so that a not-found response arriving while the dialog is still open does not stack a
	 * second dialog. The dialog's button sets it back to null.
	 */
	private AlertDialog queryCarParkingInfoErrorDialog;
	
	/**
	 * The last successful plate lookup. It is null until a lookup succeeds and is reset at the
	 * start of every car-info response, so the register button and the scan result only act on a
	 * current lookup.
	 */
	private CarParkingInfo carParkingInfo = null;
	private String currentBranchId;
	/**
	 * Branch IDs that count as the city group. When the current branch is one of these,
	 * onParkingInfoReceived subtracts the garden counts from the area total.
	 */
	private final Set<String> taipeiIds = Set.of("BRANCH_JS",
			"BRANCH_FS",
			"BRANCH_DH",
			"BRANCH_GC");
	/**
	 * IDs of the non-main garden branches. Their rows are filtered out of the list, and for city
	 * branches their counts are also removed from the total.
	 */
	private final List<String> gardens = BranchEnum.getNoMainGarden().stream().map(BranchEnum::getId)
			.collect(Collectors.toList());
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created once per fragment instance rather than per view, so it survives view recreation.
		// onViewCreated attaches it to each new RecyclerView.
		parkingInfoAdapter = new ParkingInfoAdapter(requireActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_home_parking, container, false);
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		/* tvSelectBranch */
		textTotalRemainingInfo = view.findViewById(R.id.text_total_remaining_info);
		labelTotalRemainingInfo = view.findViewById(R.id.label_total_remaining_info);
		ConstraintLayout clSelectBranch = view.findViewById(R.id.cl_select_branch);
		tvSelectBranch = view.findViewById(R.id.tv_select_branch);
		clSelectBranch.setOnClickListener(this::selectBranch);
		// Shows the branch already held by BranchManager right away. onBranchInfoChanged later
		// replaces it with the app display name.
		if (BranchManager.getInstance().getSelectedBranch() != null) {
			tvSelectBranch.setText(BranchManager.getInstance().getSelectedBranch().getName());
		}
		
		RecyclerView parkingInfoList = view.findViewById(R.id.parking_info_list);
		parkingInfoList.setLayoutManager(new LinearLayoutManager(requireContext()));
		parkingInfoList.setAdapter(parkingInfoAdapter);
		parkingInfoList.addItemDecoration(new SpacingItemDecoration(10, 0, 0));
		
		/* tabs */
		tabParkSpace = view.findViewById(R.id.tab_park_space);
		tabParkDiscount = view.findViewById(R.id.tab_park_discount);
		clParkingSpace = view.findViewById(R.id.cl_parking_space);
		panelCarParkingInfo = view.findViewById(R.id.panel_car_parking_info);
		
		/* query car parking info */
		btnQueryCarParkingInfo = view.findViewById(R.id.btn_query_car_parking_info);
		btnQueryCarParkingInfo.setOnClickListener(this::doQueryCarParkingInfo);
		inputPlateNum = view.findViewById(R.id.input_plate_num);
		inputPlateNum.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Every edit revalidates the plate, so the query button's enabled state follows the input.
		inputPlateNum.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				verifyQueryCarParkingInfoField();
			}
		});
		// Prefills the field with the plate stored on the account.
		inputPlateNum.setText(AccountManager.getInstance().getPlateNum());
		textPlateNum = view.findViewById(R.id.text_plate_num);
		textDeductionTime = view.findViewById(R.id.text_deduction_time);
		tvBranchName = view.findViewById(R.id.tv_branch_name);
		tvArrivalTime = view.findViewById(R.id.tv_arrival_time);
		panelQueryResult = view.findViewById(R.id.panel_query_result);
		btnRegisterPurchase = view.findViewById(R.id.btn_register_purchase);
		btnRegisterPurchase.setOnClickListener(this::doRegisterPurchase);
		// Stays disabled until a lookup succeeds; handleQueryCarParkingInfoSuccess enables it.
		btnRegisterPurchase.setEnabled(false);
		
		setTabListeners();
		
		branchViewModel = new ViewModelProvider(requireActivity()).get(BranchViewModel.class);
		// Each emitted branch starts a new parking query, so this observer is what loads the space
		// list.
		branchViewModel.getBranchInfo().observe(getViewLifecycleOwner(), this::onBranchInfoChanged);
		
		parkingViewModel = new ViewModelProvider(this).get(ParkingViewModel.class);
		parkingViewModel.getErrorResponse().observe(getViewLifecycleOwner(), this::onErrorResponseReceived);
		parkingViewModel.getParkingInfo().observe(getViewLifecycleOwner(), this::onParkingInfoReceived);
		parkingViewModel.getCarParkingInfo().observe(getViewLifecycleOwner(), this::onCarParkingInfoReceived);
		parkingViewModel.getIsRegisterPurchaseSuccess().observe(getViewLifecycleOwner(), this::onRegisterPurchaseSuccess);
		// The tab LiveData drives both the tab styling and which panel is visible.
		parkingViewModel.getParkingTabTypeEnum().observe(getViewLifecycleOwner(), this::onParkingTabSelected);

		// 注入具備登入辨識的 viewModel
		accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
		accountInfoViewModel.getErrorResponse().observe(getViewLifecycleOwner(), this::onErrorResponseReceived);
		// Results of trustLogin arrive here as a URI and are opened in a browser.
		accountInfoViewModel.getTrustLoginUri().observe(getViewLifecycleOwner(), this::onOnlineShopWebView);

		// Resets to the space tab every time the view is created, even though the view model keeps
		// its state across view recreation.
		parkingViewModel.selectTab(ParkingTabTypeEnum.SPACE);
	}
	
	/**
	 * Runs for each branch emitted by BranchViewModel. A null branch shows the empty-response
	 * state and skips the query. Otherwise it stores the branch ID, which onParkingInfoReceived
	 * reads to decide on garden subtraction, and then starts the query behind a loading indicator
	 * that onParkingInfoReceived hides.
	 */
	private void onBranchInfoChanged(@Nullable HomeBranchInfo branchInfo) {
		Timber.d("onBranchInfoChanged: %s", Converter.objectToJson(branchInfo));
		if (branchInfo == null) {
			Timber.e("Cannot get branch info!");
			showNullResponse();
			return;
		}
		
		currentBranchId = branchInfo.getBranchId();
		tvSelectBranch.setText(branchInfo.getAppShowName());
		
		showLoading();
		parkingViewModel.queryParkingInfo(currentBranchId);
	}
	
	/**
	 * Clears the style of both tabs before highlighting the chosen one, so only one tab looks
	 * selected. SPACE shows the space list and hides the plate panel; DISCOUNT does the reverse.
	 */
	private void onParkingTabSelected(@Nullable ParkingTabTypeEnum tabType) {
		// Unselect all tabs.
		resetTabStyle(tabParkSpace);
		resetTabStyle(tabParkDiscount);
		// Select associated tab.
		final TextView selectedTab;
		switch (tabType) {
		case SPACE:
			selectedTab = tabParkSpace;
			break;
		case DISCOUNT:
			selectedTab = tabParkDiscount;
			break;
		default:
			throw new IncompatibleClassChangeError();
		}
		selectedTab.setBackgroundResource(R.drawable.bg_tab_selected);
		selectedTab.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
		// Update view visibility.
		switch (tabType) {
		case SPACE:
			clParkingSpace.setVisibility(View.VISIBLE);
			panelCarParkingInfo.setVisibility(View.GONE);
			break;
		case DISCOUNT:
			clParkingSpace.setVisibility(View.GONE);
			panelCarParkingInfo.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Clicks only update the view model; the visual change happens when onParkingTabSelected
	 * observes the new value.
	 */
	private void setTabListeners() {
		tabParkSpace.setOnClickListener(v -> parkingViewModel.selectTab(ParkingTabTypeEnum.SPACE));
		tabParkDiscount.setOnClickListener(v -> parkingViewModel.selectTab(ParkingTabTypeEnum.DISCOUNT));
	}
	
	/**
	 * Restores the unselected look: a transparent background with body text colour.
	 */
	private void resetTabStyle(TextView tabView) {
		tabView.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent));
		tabView.setTextColor(ContextCompat.getColor(requireContext(), R.color.textBody));
	}
	
	@Override
	protected void reloadData() {
		super.reloadData();
		// 紀錄頁面訪問次數
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "parking");
		FirebaseAnalytics.getInstance(requireContext()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

		panelQueryResult.setVisibility(View.GONE);
	}
	
	/**
	 * Opens the branch picker anchored to the tapped view, starting from BranchManager's selected
	 * ID. Choosing the online shop entry leaves the branch unchanged and opens the shop. Any other
	 * choice goes to BranchViewModel, and the update returns through onBranchInfoChanged.
	 */
	private void selectBranch(View anchorView) {
		final String currentBranchId = BranchManager.getInstance().getSelectedBranchId();
		BranchListPicker picker = new BranchListPicker(requireActivity(), currentBranchId,
				true, true);
		picker.setOnLocationSelectedListener(branchId -> {
			Timber.d("Selected branch id: %s", branchId);
			if (BranchEnum.BRANCH_EC.getInfo().getId().equals(branchId)) {
				this.onlineShop();
			} else {
				branchViewModel.setSelectedBranch(branchId);
			}
		});
		picker.show(anchorView);
	}

	// 有登入走 trustLogin，未登入直接開啟網址
	private void onlineShop() {
		if (accountInfoViewModel.isLoggedIn()) {
			Timber.i("onlineShop 登入");
			// The resulting URI comes back through getTrustLoginUri, which is observed in
			// onViewCreated.
			accountInfoViewModel.trustLogin("https://www.department-store.example/?utm_source=sapp&utm_medium=pluspm");
		} else {
			Timber.i("onlineShop 沒登入");
			Uri uri = Uri.parse("https://www.department-store.example/?utm_source=sapp&utm_medium=pluspm");
			onOnlineShopWebView(uri);
		}
	}

	/**
	 * Hands the URI to whichever activity can view it.
	 */
	private void onOnlineShopWebView(Uri uri) {
		Timber.v("onStartActivityUri: %s", uri);
		startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
	}

	/**
	 * Checks the plate text and reflects the result on the query button. It returns the result so
	 * that doQueryCarParkingInfo can stop early on invalid input.
	 */
	private boolean verifyQueryCarParkingInfoField() {
		final boolean isOk = FormatChecker.verifyPlateNum(inputPlateNum.getText());
		btnQueryCarParkingInfo.setEnabled(isOk);
		return isOk;
	}
	
	/**
	 * Fills the area header and total, then the per-branch list. For a city branch, the total is
	 * the area count minus each garden row's count. For example, an area count of 120 with gardens
	 * of 15 and 5 gives 100. The check that the total is above zero runs before each subtraction,
	 * so an area count of 10 with gardens of 15 and 5 becomes -5 after the first garden, and the
	 * second is skipped.
	 */
	private void onParkingInfoReceived(@Nullable ParkingInfo parkingInfo) {
		hideLoading(false);
		labelTotalRemainingInfo.setText(getString(R.string.text_parking_total_remaining_info, parkingInfo.getAreaName()));
		if (parkingInfo.getAreaCount() == null) {
			textTotalRemainingInfo.setText(String.valueOf(parkingInfo.getAreaCount()));
		} else {
			// A count that is not a whole number is read as 0 through safeParseInt.
			int areaCount = safeParseInt(parkingInfo.getAreaCount());

			// 從Response的details列表中，取得市區花園內剩餘車位數，當為總車位數時，該數值要從市區車位數中扣除
			if (taipeiIds.contains(currentBranchId)) {
				for (ParkingInfo.BranchParkingInfo detail : parkingInfo.getDetails()) {
					if (gardens.contains(detail.getBranchId()) && areaCount > 0) {
						areaCount -= safeParseInt(detail.getCount());
					}
				}
			}

			textTotalRemainingInfo.setText(String.valueOf(areaCount));
		}

		// 市區花園從詳細資訊中過濾
		parkingInfoAdapter.setItems(parkingInfo.getDetails().stream()
				.filter(item -> !gardens.contains(item.getBranchId())).collect(Collectors.toList()));
	}

	/**
	 * Parses a count string. Any text that is not a whole number gives 0, including null, because
	 * Integer.parseInt throws NumberFormatException for null.
	 */
	private static int safeParseInt(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * Clears the previous result before branching, so a failed or not-found lookup leaves no old
	 * plate details or enabled register button behind. A success code fills the panel, the
	 * not-found code shows a single dialog, and any other code or a null response goes to the
	 * shared error handler.
	 */
	private void onCarParkingInfoReceived(@Nullable ResponseWrapper<CarParkingInfo> response) {
		hideLoading(false);
		panelQueryResult.setVisibility(View.GONE);
		btnRegisterPurchase.setEnabled(false);
		carParkingInfo = null;
		if (response == null) {
			onErrorResponseReceived(null);
			return;
		}
		if (null != response.getReturnCode() && response.getReturnCode().equals(ErrorResponse.RETURN_CODE_SUCCESS)) {
			handleQueryCarParkingInfoSuccess(response);
		} else if (null != response.getReturnCode() && response.getReturnCode().equals(ErrorResponse.RETURN_CODE_QUERY_PARKING_NOT_FOUND)) {
			handleQueryCarParkingInfoError(response);
		} else {
			onErrorResponseReceived(response);
		}
	}

	/**
	 * Does not create a new dialog while one is still showing, so repeated not-found responses
	 * produce one dialog. Its message comes from the response's error title.
	 */
	private void handleQueryCarParkingInfoError(ResponseWrapper<CarParkingInfo> response) {
		if (queryCarParkingInfoErrorDialog != null) {
			if (queryCarParkingInfoErrorDialog.isShowing()) {
				return;
			}
		}

		queryCarParkingInfoErrorDialog  = SOGODialog.singleBtnDialog(requireActivity(),
		getString(R.string.text_parking_query_car_info_error_title),
		response.getErrorTitle(),
		getString(R.string.btn_confirm),
		(dialog, which) -> {
			queryCarParkingInfoErrorDialog = null;
		});
		queryCarParkingInfoErrorDialog.show();
	}

	/**
	 * Relabels the branch name before display: IDs in BranchEnum's no-garden list get a "Plaza "
	 * prefix, and non-main garden IDs take the BRANCH_GC name. Null data is treated as an error.
	 * On success, the lookup becomes the stored carParkingInfo and the register button is enabled.
	 */
	private void handleQueryCarParkingInfoSuccess(ResponseWrapper<CarParkingInfo> response) {
		CarParkingInfo carParkingInfo = response.getData();

		// 花園 branchName
		if (carParkingInfo != null) {
			List<String> noMainGarden = BranchEnum.getNoMainGarden().stream().map(BranchEnum::getId)
			.collect(Collectors.toList());

			// 取得不含花園的分店
			List<String> noGarden = BranchEnum.getBranchIdNoGarden();

			if (noGarden.contains(carParkingInfo.getBranchId())) {
				carParkingInfo.setBranchName("Plaza " + carParkingInfo.getBranchName());
			} else if (noMainGarden.contains(carParkingInfo.getBranchId())) {
				carParkingInfo.setBranchName(BranchEnum.BRANCH_GC.getInfo().getName());
			}
		}

		if (carParkingInfo == null) {
			onErrorResponseReceived(null);
			return;
		}
		this.carParkingInfo = carParkingInfo;
		textPlateNum.setText(carParkingInfo.getPlateNum());
		textDeductionTime.setText(String.valueOf(this.carParkingInfo.getDeductionTime()));
		tvBranchName.setText(carParkingInfo.getBranchName());
		tvArrivalTime.setText(carParkingInfo.getArrivalTime());
		panelQueryResult.setVisibility(View.VISIBLE);
		btnRegisterPurchase.setEnabled(true);
	}
	
	/**
	 * Ignores a false result and the case where no lookup is stored. After a success it shows a
	 * confirmation dialog and queries the same plate again, which refreshes the panel through
	 * onCarParkingInfoReceived.
	 */
	private void onRegisterPurchaseSuccess(boolean isSuccess) {
		if (carParkingInfo == null || !isSuccess) {
			return;
		}
		SOGODialog.singleBtnDialog(requireContext(), R.string.dialog_register_purchase_success_title,
				R.string.dialog_register_purchase_success_content, null).show();
		showLoading();
		parkingViewModel.queryCarParkingInfo(carParkingInfo.getPlateNum());
		
	}
	
	/**
	 * Hides the keyboard before validating. An invalid plate stops here, before the loading
	 * indicator and the analytics event. The event records the entered plate as function_content.
	 */
	private void doQueryCarParkingInfo(View view) {
		WindowUtils.hideSoftInput(inputPlateNum);
		if (!verifyQueryCarParkingInfoField()) {
			return;
		}
		showLoading();

		// firebase analytics parking

		Bundle bundle = new Bundle();
		bundle.putString("function_type", "parking");
		bundle.putString("function_name", "查詢");
		bundle.putString("function_content", inputPlateNum.getText());
		FirebaseAnalytics.getInstance(requireActivity()).logEvent("select_function", bundle);

		parkingViewModel.queryCarParkingInfo(inputPlateNum.getText());
	}
	
	/**
	 * Launches the barcode scanner only when a lookup is stored; the scan result comes back
	 * through onActivityResult.
	 */
	private void doRegisterPurchase(View view) {
		if (carParkingInfo == null) {
			return;
		}
		ScanBarcodeActivity.launchForParkingFeeDiscount(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// barcode scan result
		case RequestCode.SCAN_BARCODE:
			// A successful scan registers the barcode against the stored plate and parking serial
			// number. The outcome returns through onRegisterPurchaseSuccess.
			if (resultCode == Activity.RESULT_OK) {
				final String barcode = data.getStringExtra(ScanBarcodeActivity.RESULT_BARCODE_CONTENT);
				showLoading();
				parkingViewModel.registerPurchaseToEarnDeductionTime(carParkingInfo.getPlateNum(), barcode, carParkingInfo.getParkingSerialNum());
			}
			break;
		}
	}
	
	@Override
	public boolean onBackPressedIntercepted() {
		if (panelQueryResult.getVisibility() == View.VISIBLE) {
			panelQueryResult.setVisibility(View.GONE);
			return true;
		} else {
			return super.onBackPressedIntercepted();
		}
	}
	
	/**
	 * Created in onCreate, attached to the list in onViewCreated and filled by
	 * onParkingInfoReceived.
	 */
	private ParkingInfoAdapter parkingInfoAdapter;
}
