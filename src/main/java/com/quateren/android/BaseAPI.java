/*
 * Declares the HTTP endpoints of a REST backend as a Retrofit interface. Retrofit turns each
 * method into a request from its annotations. Most methods send a caller-supplied Authorization
 * header and return an RxJava2 Observable of a Gson-parsed model. Streaming downloads return a
 * Call of the raw ResponseBody instead. The nested ServiceFactory builds the one implementation:
 * it takes the base URL from Prefs, falling back to AppConfig, and uses an OkHttp client with an
 * interceptor and 5-second timeouts. On API 16 to 21 that client is also set up for TLS 1.2.
 */
package com.quateren.android;

import android.os.Build;
import android.util.Log;

import com.quateren.android.model.ModelAbsensi;
import com.quateren.android.model.ModelBatasSPP;
import com.quateren.android.model.ModelBelumbayarBiayaLain;
import com.quateren.android.model.ModelBiayaLainVa;
import com.quateren.android.model.ModelBiodataSiswa;
import com.quateren.android.model.ModelChat;
import com.quateren.android.model.ModelConfigSpp;
import com.quateren.android.model.ModelContactChat;
import com.quateren.android.model.ModelDaftarBulan;
import com.quateren.android.model.ModelFitur;
import com.quateren.android.model.ModelGenerateVa;
import com.quateren.android.model.ModelHariLibur;
import com.quateren.android.model.ModelHariLiburMingguan;
import com.quateren.android.model.ModelLanding;
import com.quateren.android.model.ModelLatesVer;
import com.quateren.android.model.ModelListPerizinan;
import com.quateren.android.model.ModelLiveChat;
import com.quateren.android.model.ModelPengumuman;
import com.quateren.android.model.ModelPengumumanDetail;
import com.quateren.android.model.ModelPenting;
import com.quateren.android.model.ModelProfilSekolah;
import com.quateren.android.model.ModelProfile;
import com.quateren.android.model.ModelRespoNilaiUjian;
import com.quateren.android.model.ModelResponCommons;
import com.quateren.android.model.ModelResponLogin;
import com.quateren.android.model.ModelResponLogout;
import com.quateren.android.model.ModelResponPengumumanBelumDibaca;
import com.quateren.android.model.ModelResponSentChat;
import com.quateren.android.model.ModelResponTahunAjaran;
import com.quateren.android.model.ModelSekolah;
import com.quateren.android.model.ModelSppVa;
import com.quateren.android.model.ModelUpdateDeviceId;
import com.quateren.android.model.ResponJadwalMapel;
import com.quateren.android.model.ResponJadwalTanggal;
import com.quateren.android.model.ResponPostIzin;
import com.quateren.android.model.ResponPresensi;
import com.quateren.android.model.ResponRaporTempalte;
import com.quateren.android.model.ResponTahunAjaranv2;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.HttpInterceptor;
import com.quateren.android.view.widget.Tls12SocketFactory;

import com.pixplicity.easyprefs.library.Prefs;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;
import okhttp3.ConnectionSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BaseAPI {

    @GET("va/generate/{tipe}/{id}")
    Observable<ModelGenerateVa> generateVA(@Header("Authorization") String Authorization,
                                  @Path("tipe") String tipe, @Path("id") String idBulan);

    @GET("va/generate/spp/{bulan}")
    Observable<ModelGenerateVa> generatesppva(@Header("Authorization") String Authorization, @Path("bulan") String idBulan);


    @GET("va/generate/biaya_lain/{id}")
    Observable<ModelGenerateVa> generatelainva(@Header("Authorization")
                                              String Authorization, @Path("id") String idBulan);

    @GET("spp/spp_va")
    Observable<ModelSppVa> getSPPBaru(@Header("Authorization") String Authorization);

    @GET("biodata")
    Observable<ModelBiodataSiswa> getBiodataSiswa(@Header("Authorization") String token);

    @GET("biaya_lain/belum-bayar")
    Observable<ModelBelumbayarBiayaLain> getBiayalainBelumBayar(@Header("Authorization") String token);

    @GET("biaya_lain/biaya_lain_va")
    Observable<ModelBiayaLainVa> getBiayaLainVa(@Header("Authorization") String token);

    @GET("spp/name")
    Observable<ModelConfigSpp> getConfigSPP(@Header("Authorization") String token);

    @GET("spp/batas")
    Observable<ModelBatasSPP> getBatasSPP(@Header("Authorization") String token);

    /**
     * Fields go in an application/x-www-form-urlencoded body. The Authorization value is sent
     * exactly as passed, so the caller must include any scheme prefix the server expects.
     */
    @FormUrlEncoded
    @POST("logout")
    Observable<ModelResponLogout> logout(@Header("Authorization") String token, @Field("device_id") String deviceId);

    @GET("profil")
    Observable<ModelProfile> getProfileMenu(@Header("Authorization") String token);

    @GET("absensi/daftar-bulan")
    Observable<ModelDaftarBulan> getDaftarBulan(@Header("Authorization") String token);

    @GET("absensi")
    Observable<ModelAbsensi> getAbsensiAll(@Header("Authorization") String token);

    /**
     * Path values are plain strings, so the caller's formatting decides the URL: month "3" gives
     * absensi/bulan/3/2024, while "03" gives absensi/bulan/03/2024.
     */
    @GET("absensi/bulan/{bulan_angka}/{tahun}")
    Observable<ModelAbsensi> getAbsensiBulan(@Header("Authorization") String token, @Path("bulan_angka") String bulan_angka, @Path("tahun") String tahun);

    @GET("absensi/hari-libur/{bulan_angka}/{tahun}")
    Observable<ModelHariLibur> getAbsensiHariLibur(@Header("Authorization") String token, @Path("bulan_angka") String bulan_angka, @Path("tahun") String tahun);

    @GET("absensi/libur-mingguan")
    Observable<ModelHariLiburMingguan> getLiburMingguan(@Header("Authorization") String token);

    @GET("feedback")
    Observable<ModelChat> getFeedbackAll(@Header("Authorization") String token);

    /**
     * Has one segment after feedback/setelah, whereas getNewestFeedback adds a category segment
     * before the time. The server tells them apart only by segment count.
     */
    @GET("feedback/setelah/{unix_time}")
    Observable<ModelChat> getFeedbackNew(@Header("Authorization") String token, @Path("unix_time") String time);

    @FormUrlEncoded
    @POST("feedback/kirim")
    Observable<ModelResponSentChat> sendChat(@Header("Authorization") String token, @Field("pesan") String message);

    @FormUrlEncoded
    @POST("login")
    Observable<ModelResponLogin> login(@Field("nis") String nis, @Field("password") String password, @Field("device_id") String deviceId, @Field("type_device") String typeDevice);

    @GET("pengumuman")
    Observable<ModelPengumuman> getPengumumanAll(@Header("Authorization") String token);

    @GET("pengumuman")
    Observable<ModelPengumuman> getPengumumanlama(@Header("Authorization") String token, @Query("before") String unixtime);

    @GET("pengumuman/baru")
    Observable<ModelPengumuman> getPengumumanbaru(@Header("Authorization") String token);

    /**
     * Overloads the no-argument getPengumumanbaru above. Java picks this one when an id is passed,
     * which switches the path to pengumuman/after/{id}.
     */
    @GET("pengumuman/after/{id_pengumuman}")
    Observable<ModelPengumuman> getPengumumanbaru(@Header("Authorization") String token,
                                         @Path("id_pengumuman") String id_pengumuman);

    @GET("pengumuman/detail/{id_pengumuman}")
    Observable<ModelPengumumanDetail> getDetailPengumuman(@Header("Authorization") String token,
                                                 @Path("id_pengumuman") String id_pengumuman);

    @FormUrlEncoded
    @POST("login/update-device")
    Observable<ModelUpdateDeviceId> sentUpdateDevice(@Header("Authorization") String token, @Field("device_id") String deviceId, @Field("type_device") String typeDevice);

    /**
     * Sends a second header, sekolah, next to Authorization. The VA number travels as a form
     * field, not in the path.
     */
    @FormUrlEncoded
    @POST("va/deactive-va")
    Observable<ModelResponCommons> nonActiveVa(@Header("Authorization") String token, @Header("sekolah") String id_sekolah, @Field("nomor_va") String nomor_va);

    /**
     * Each RequestBody goes out as a named part, and the caller sets each one's media type. Parts
     * in the file list are added as built, so each must carry its own form name. An empty list
     * adds no file parts.
     */
    @Multipart
    @POST("absensi/kirim-perizinan")
    Observable<ResponPostIzin> tambahPerizinan(@Header("Authorization") String token,
                                      @Part("tgl_awal") RequestBody tgl_awal,
                                      @Part("tgl_akhir") RequestBody tgl_akhir,
                                      @Part("keterangan") RequestBody keterangan,
                                      @Part("tipe_absen") RequestBody tipe_absen,
                                      @Part("unix_timestamp") RequestBody unix_timestamp,
                                      @Part List<MultipartBody.Part> file);

    @GET("absensi/perizinan")
    Observable<ModelListPerizinan> getListPerizinan(@Header("Authorization") String token);

    /**
     * Returns the same model as getListPerizinan, narrowed by an id path segment.
     */
    @GET("absensi/perizinan/{id}")
    Observable<ModelListPerizinan> getListPerizinanBaru(@Header("Authorization") String token,
                                               @Path("id") String idPber);

    @GET("rapor/list-ta")
    Observable<ModelResponTahunAjaran> getTahunAjaran(@Header("Authorization") String token);

    @GET("rapor/list-nilai/{tipe}/{id_tahun_ajaran}/{id_semester}")
    Observable<ModelRespoNilaiUjian> getNilaiUjian(@Header("Authorization") String token,
                                          @Path("tipe") String paramType, @Path("id_tahun_ajaran") String idTahunAjaran,
                                          @Path("id_semester") String idSemester);

    @GET("profil/{jenis_profil}")
    Observable<ModelProfilSekolah> getProfilSekolah(@Header("Authorization") String token, @Path("jenis_profil") String jenisProfil);

    @GET("penjadwalan/list-tanggal/{bulan}")
    Observable<ResponJadwalTanggal> getPenjadwalanTanggal(@Header("Authorization") String token,
                                                 @Path("bulan") String bulan);

    @GET("penjadwalan/list-mapel/{tanggal}")
    Observable<ResponJadwalMapel> getPenjadwalanMapel(@Header("Authorization") String token, @Path("tanggal") String tanggal);


    @GET("landing/sekolah")
    Observable<ModelSekolah> getSekolah(@Header("Authorization") String token);

    @GET("landing")
    Observable<ModelLanding> getLandinginfo(@Header("Authorization") String token);

    /**
     * The parameters called paramType and idTahunAjaran fill id_kategori and unix_time. Callers
     * must pass the category first and the time second.
     */
    @GET("feedback/sebelum/{id_kategori}/{unix_time}")
    Observable<ModelLiveChat> getlasttenFeedback(@Header("Authorization")
                                                String token,
                                        @Path("id_kategori")
                                                String paramType,
                                        @Path("unix_time") String idTahunAjaran);

    /**
     * Same argument order as getlasttenFeedback, with setelah in place of sebelum in the path.
     */
    @GET("feedback/setelah/{id_kategori}/{unix_time}")
    Observable<ModelLiveChat> getNewestFeedback(@Header("Authorization")
                                               String token,
                                       @Path("id_kategori")
                                               String paramType,
                                       @Path("unix_time") String idTahunAjaran);

    @GET("pengumuman/belum-baca")
    Observable<ModelResponPengumumanBelumDibaca> getPengumumanBelumBaca(@Header("Authorization") String token);
    @GET("v2/home/feature2")
    Observable<ModelFitur>getFitur(@Header("Authorization") String token);

    @GET("v2/feedback/unread")
    Observable<ModelContactChat> getContact(@Header("Authorization") String token);
    /**
     * Takes no arguments and no header, so it can be called before any login token exists.
     */
    @GET("lain/android-version")
    Observable<ModelLatesVer>getlatesVer();

    /**
     * Posts url, code and msg as form fields. The reply is parsed into the same model as
     * getlatesVer.
     */
    @FormUrlEncoded
    @POST("lain/android-log")
    Observable<ModelLatesVer>getlog(@Field("url")String url,@Field("code")String code,@Field("msg")String msg);
    @Streaming
    @GET("rapor/download-rapor")
    Call<ResponseBody> downlloadRaport( @Header("Authorization") String token);

    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadDocumrnt(@Url String url);

    /**
     * A class nested in an interface is implicitly public and static, so this is used as
     * BaseAPI.ServiceFactory.create2().
     */
    class ServiceFactory {
        public static BaseAPI create2() {
            // Base URL is built from two configured parts, lower-cased and without spaces.
            return new Retrofit.Builder()
                    .baseUrl(Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl)
                            .toLowerCase().replace(" ", ""))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(createClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(BaseAPI.class);
        }

        protected static OkHttpClient createClient() {
            // cache(null) turns off HTTP response caching. Redirects between http and https are
            // followed, and failed connections are retried. The interceptor is an application
            // interceptor, so it runs once per call even when redirects or retries happen.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .retryOnConnectionFailure(true)
                    .cache(null)
                    .addInterceptor(new HttpInterceptor());

            // Connect, write and read each get 5 seconds. The read timeout counts between reads,
            // so a long download only fails if data stops arriving for 5 seconds.
            httpClient = httpClient.connectTimeout(5L, TimeUnit.SECONDS);
            httpClient = httpClient.writeTimeout(5L, TimeUnit.SECONDS);
            httpClient = httpClient.readTimeout(5L, TimeUnit.SECONDS);
            // The TLS step must run before build() so its settings are part of the built client.
            return enableTls12(httpClient).build();
        }

        // Older Android versions (API 16 to 21) need TLS 1.2 enabled explicitly.
        public static OkHttpClient.Builder enableTls12(OkHttpClient.Builder client) {
            // On API 22 and above, or below 16, the builder comes back unchanged with OkHttp's
            // default specs and socket factory.
            if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                    // Passing nulls makes the context use the platform default key managers, trust
                    // managers and random source.
                    sslContext.init(null, null, null);
                    // The platform factory from this context passes through Tls12SocketFactory
                    // before OkHttp opens any socket with it.
                    client.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()));
                    // Built from MODERN_TLS but limited to TLS 1.2.
                    ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_2)
                            .build();

                    // The list is kept in the order given, with the TLS 1.2 spec first, then
                    // COMPATIBLE_TLS and CLEARTEXT.
                    List<ConnectionSpec> specs = new ArrayList<>();
                    specs.add(cs);
                    specs.add(ConnectionSpec.COMPATIBLE_TLS);
                    specs.add(ConnectionSpec.CLEARTEXT);
                    client.connectionSpecs(specs);
                } catch (Exception exc) {
                    // The exception is only logged, and the builder is still returned. If the
                    // failure came after sslSocketFactory was set, the client keeps that factory
                    // but the default connection specs.
                    Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
                }
            }
            return client;
        }
    }

    @GET("v2/rapor/list-nilai-semester/{id_tahun_ajaran}")
    Observable<ResponRaporTempalte> getTempalteRapor(@Header("Authorization") String token,
                                                           @Path("id_tahun_ajaran") String tahunajaran);

    /**
     * Same path shape as getAbsensiBulan under the v2 prefix, but parsed into ResponPresensi.
     */
    @GET("v2/absensi/bulan/{bulan_angka}/{tahun}")
    Observable<ResponPresensi> getPresensiBulan(@Header("Authorization") String token, @Path("bulan_angka") String bulanAngka,
                                       @Path("tahun") String tahun);
    @GET("v2/rapor/list-ta")
    Observable<ResponTahunAjaranv2> getTahunAjaranV2(@Header("Authorization") String token);
    /**
     * Takes the same two path values as downloadrapor2, in the same order, and differs only in the
     * preview-rapor segment. The body is streamed and must be closed by the caller.
     */
    @GET("v2/rapor/preview-rapor/{id_tempalate_rapor}/{id_semester}")
    @Streaming
    Call<ResponseBody> getRaporPreview2( @Header("Authorization") String token ,@Path("id_tempalate_rapor") String id_tempalate_rapor,
                                @Path("id_semester") String id_semester);
    @GET("v2/rapor/download-rapor/{id_tempalate_rapor}/{id_semester}")
    @Streaming
    Call<ResponseBody> downloadrapor2( @Header("Authorization") String token ,@Path("id_tempalate_rapor") String id_tempalate_rapor,
                                @Path("id_semester") String id_semester);
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @GET("v2/home")
    Observable<ModelPenting> getPenting(@Header("Authorization") String token);
    /**
     * Posts to the same path as sendChat, but as multipart so files can be attached. HTTP header
     * names ignore case, so "authorization" matches the other methods. Each element of types is
     * sent as a separate part named type[], and each file part keeps its own name.
     */
    @Multipart
    @POST("feedback/kirim")
    Observable<ModelResponSentChat>getResponKirimPesan(@Header("authorization") String token, @Part("pesan") RequestBody pesan,
                                         @Part("kategori") RequestBody kategori, @Part List<MultipartBody.Part> files,
                                         @Part("type[]")List<RequestBody> types,@Part("id_feedback") RequestBody idFeedback);
}
