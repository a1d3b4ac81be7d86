/*
 * Computes the SDK update status once, in the constructor. It gathers the application version and
 * device model and build, passes them with two settings values and a native handle to a
 * HealthcareService status call, then keeps the URL and version from the same service and maps its
 * status onto SdkStatusType. The getters only return these stored values.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dorrarex.components.healthcare.HealthcareService;
import com.dorrarex.components.healthcare.HealthcareStatusType;
import com.norsavia.sdkstatus.SdkStatus;
import com.norsavia.sdkstatus.SdkStatusType;
import com.evvania.ksn.locator.ServiceLocator;

public final class SdkStatusInfo implements SdkStatus {

	private SdkStatusType status;
	private String url;
	private String version;

	/**
	 * Creates information about the SDK status.
	 */
	public SdkStatusInfo() {

		Context ctx = SdkController.getInstance().getContext();

		HealthcareService healthcareService = new HealthcareService();
		Settings4 settings = ServiceStateHolder2.getInstance();

		// Stays empty if the package manager cannot find this package, so the status call still
		// runs.
		String appVersion = "";
		try {
			appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// версия приложения остаётся пустой
		}

		HealthcareStatusType healthcareStatusType = healthcareService.難經本義(settings.getSummary(),
				settings.getTitle(), Build.MODEL, Build.VERSION.INCREMENTAL, appVersion,
				ServiceLocator.getInstance().getNativeHandle());
		// Both values are read from the same service instance after the status call.
		url = healthcareService.難經本義();
		version = healthcareService.僅輸入原文();

		// Three statuses map one to one. Any other value falls back to NoInfo, so getStatus never
		// reports a status the healthcare service does not map.
		switch (healthcareStatusType) {
			case NoInfo:
				status = SdkStatusType.NoInfo;
				break;

			case UpdateAvailable:
				status = SdkStatusType.UpdateAvailable;
				break;

			case NoNeedToUpdate:
				status = SdkStatusType.NoNeedToUpdate;
				break;

			default:
				status = SdkStatusType.NoInfo;
				break;
		}
	}

	/**
	 * Получить версию, полученную от HealthcareService.
	 *
	 * @return версия
	 */
	@Override
	public String getVersion() {
		return version;
	}

	/**
	 * Получить адрес, полученный от HealthcareService.
	 *
	 * @return адрес
	 */
	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * Получить статус SDK.
	 *
	 * @return статус SDK или NoInfo, если статус неизвестен
	 */
	@Override
	public SdkStatusType getStatus() {
		return status;
	}
}
