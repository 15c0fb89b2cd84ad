/*
 * Dagger module that turns Retrofit interface types into callable service objects. Every method
 * asks a client wrapper for its Retrofit via getRetrofit() and calls create with the interface
 * class. UserService is built from PassportRetrofit and the other ten from RetrofitManager, so
 * those ten share that one client's configuration. None of the methods is scoped, so each
 * injection calls create again and receives a fresh proxy object.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ComplaintApi;
import cn.valsaro.valsaro.common.retrofit.service.DiscoveryService;
import cn.valsaro.valsaro.common.retrofit.service.FollowService;
import cn.valsaro.valsaro.common.retrofit.service.MessageApi;
import cn.valsaro.valsaro.common.retrofit.service.NFansApi;
import cn.valsaro.valsaro.common.retrofit.service.NewsApi;
import cn.valsaro.valsaro.common.retrofit.service.NewsService;
import cn.valsaro.valsaro.common.retrofit.service.RankApi;
import cn.valsaro.valsaro.common.retrofit.service.UserApi;
import cn.valsaro.valsaro.common.retrofit.service.UserService;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;

import dagger.Module;
import dagger.Provides;

@Module
public class ServiceModule {
	@Provides
	UserService provideUserService(PassportRetrofit retrofit) {
		return retrofit.getRetrofit().create(UserService.class);
	}

	@Provides
	NewsApi provideNewsApi(RetrofitManager retrofit) {
		return retrofit.getRetrofit().create(NewsApi.class);
	}

	@Provides
	NewsService provideNewsService(RetrofitManager retrofit) {
		return retrofit.getRetrofit().create(NewsService.class);
	}

	@Provides
	UserApi provideUserApi(RetrofitManager retrofit) {
		return retrofit.getRetrofit().create(UserApi.class);
	}

	@Provides
	DiscoveryService provideDiscoveryService(RetrofitManager retrofit) {
		return retrofit.getRetrofit().create(DiscoveryService.class);
	}

	@Provides
	VehicleService provideVehicleService(RetrofitManager retrofit) {
		return retrofit.getRetrofit().create(VehicleService.class);
	}

	@Provides
	MessageApi provideMessageApi(RetrofitManager retrofit) {
		return retrofit.getRetrofit().create(MessageApi.class);
	}

	@Provides
	NFansApi provideNFansApi(RetrofitManager retrofit) {
		return retrofit.getRetrofit().create(NFansApi.class);
	}

	@Provides
	ComplaintApi provideComplaintApi(RetrofitManager retrofit) {
		return retrofit.getRetrofit().create(ComplaintApi.class);
	}
	@Provides
	RankApi provideRankApi(RetrofitManager retrofit) {
		return retrofit.getRetrofit().create(RankApi.class);}

	@Provides
	FollowService provideFollowService(RetrofitManager retrofit) {
		return retrofit.getRetrofit().create(FollowService.class);
	}
}
