/*
 * Holds the app's compile-time string constants: server endpoint URLs and the key names used for
 * request parameters and response fields. Every URL is built by concatenating onto URL_BASE,
 * directly or through URL_IMAGE, URL_API or URL_API_CLIENT, so changing URL_BASE moves every
 * endpoint at once. The key constants are plain strings, and several distinct constants share the
 * same value, so code that matches on a key string cannot tell which constant produced it. Every
 * field is a static final String built only from literals and other such fields, so each is a
 * compile-time constant that the compiler copies into the classes that use it; those classes must
 * be recompiled after a value changes.
 */
package com.obbedor.onlineshop.app;

public class Config {
    // server
    public static final String URL_BASE = "https://shop-api.example/";
    /**
     * URL_IMAGE is the base plus gambar/. URL_BANNER appends banner/ to it, so it resolves to the
     * base plus gambar/banner/.
     */
    public static final String URL_IMAGE = URL_BASE + "gambar/";
    public static final String URL_API = URL_BASE + "api/";
    /**
     * Client endpoints resolve to the base plus api/ plus clientv4/. Each intermediate path ends
     * with a slash, so the file names appended below need no separator of their own.
     */
    public static final String URL_API_CLIENT = URL_API + "clientv4/";
    public static final String URL_BANNER = URL_IMAGE + "banner/";

    /**
     * Every endpoint from here through URL_MEMBER_SET_PWD is URL_API_CLIENT plus a .php file name.
     * For example, URL_CHECK_STORE expands to the base plus api/clientv4/check_store.php.
     */
    public static final String URL_CHECK_STORE = URL_API_CLIENT + "check_store.php";
    public static final String URL_CEKPREM = URL_API_CLIENT + "cekprem.php";

    public static final String URL_GET_ALL_PRODUCTS = URL_API_CLIENT + "get_all_products.php";
    public static final String URL_GET_BEST_SELLER_PRODUCTS = URL_API_CLIENT + "get_best_seller_products.php";
    public static final String URL_GET_FEATURED_PRODUCTS = URL_API_CLIENT + "get_featured_products.php";
    public static final String URL_GET_LATEST_PRODUCTS = URL_API_CLIENT + "get_latest_products.php";
    public static final String URL_GET_VOUCHER = URL_API_CLIENT + "get_voucher.php";
    public static final String URL_GET_CATEGORIES = URL_API_CLIENT + "get_categories.php";
    public static final String URL_GET_PRODUCTS = URL_API_CLIENT + "get_products.php";
    public static final String URL_GET_PRODUCT = URL_API_CLIENT + "get_product.php";
    public static final String URL_GET_STATUS = URL_API_CLIENT + "get_status.php";
    public static final String URL_GET_STORE = URL_API_CLIENT + "get_store.php";
    public static final String URL_GET_SHIPMENT = URL_API_CLIENT + "get_shipment.php";
    public static final String URL_GET_PROVINCE = URL_API_CLIENT + "get_province.php";
    public static final String URL_GET_CITY = URL_API_CLIENT + "get_city.php";
    /**
     * The constant name and the file name differ here: the constant points at get_subdistrict.php.
     */
    public static final String URL_GET_KECAMATAN = URL_API_CLIENT + "get_subdistrict.php";
    public static final String URL_SUBMIT_ORDER = URL_API_CLIENT + "submit_order.php";
    public static final String URL_STATUS = URL_API_CLIENT + "status.php";
    public static final String URL_HISTORY = URL_API_CLIENT + "history.php";
    public static final String URL_SEARCH = URL_API_CLIENT + "search.php";
    public static final String URL_MEMBER_REGISTER = URL_API_CLIENT + "member_register.php";
    public static final String URL_MEMBER_LOGIN = URL_API_CLIENT + "member_login.php";
    public static final String URL_MEMBER_CHECK = URL_API_CLIENT + "member_check.php";
    public static final String URL_MEMBER_GET_DATA = URL_API_CLIENT + "member_get_data.php";
    public static final String URL_MEMBER_SET_DATA = URL_API_CLIENT + "member_set_data.php";
    /**
     * The file name is member_set_password.php, not the shortened form used in the constant name.
     */
    public static final String URL_MEMBER_SET_PWD = URL_API_CLIENT + "member_set_password.php";

    // barang
    public static final String TAG_SUCCESS = "success";
    /**
     * TAG_SUCCESS and TAG_ERROR are the two result keys in this group. Like every tag here, each
     * is a single fixed string, and JSON lookups with it are case-sensitive.
     */
    public static final String TAG_ERROR = "error";
    public static final String TAG_GAMBAR = "gambar";
    /**
     * TAG_NAMA_BARANG, TAG_NAMA_KATEGORI, ORDER_NAMA and TAG_MEMBER_NAMA all equal nama. Editing
     * one of these constants leaves the other three unchanged, so they can drift apart.
     */
    public static final String TAG_NAMA_BARANG = "nama";
    public static final String TAG_NAMA_TOKO = "namatoko";
    public static final String TAG_USERNAME = "username";
    public static final String TAG_ID_BARANG = "idbarang";
    public static final String TAG_NAMA_KATEGORI = "nama";
    public static final String TAG_KATEGORI = "kategori";
    public static final String TAG_ID_KATEGORI = "idkategori";
    public static final String TAG_KATEGORI_TERLARIS = "kategori_terlaris";
    /**
     * Each _ID variant's value is its base key's value with _idkategori appended; for example,
     * kategori_terlaris becomes kategori_terlaris_idkategori.
     */
    public static final String TAG_KATEGORI_TERLARIS_ID = "kategori_terlaris_idkategori";
    public static final String TAG_KATEGORI_PILIHAN = "kategori_pilihan";
    public static final String TAG_KATEGORI_PILIHAN_ID = "kategori_pilihan_idkategori";
    /**
     * TAG_KATEGORI_JUMLAH_BARANG is jumlah_barang, while TAG_JUMLAH_BARANG is jumlah. The two keys
     * are distinct.
     */
    public static final String TAG_KATEGORI_JUMLAH_BARANG = "jumlah_barang";
    public static final String TAG_KATEGORI_TERBARU = "kategori_terbaru";
    public static final String TAG_DESKRIPSI_BARANG = "deskripsi";
    public static final String TAG_HARGA_BARANG = "harga";
    public static final String TAG_HARGA_LAMA = "harga_lama";
    public static final String TAG_BERAT_BARANG = "berat";
    public static final String TAG_LINK_TOKOPEDIA = "link_tokopedia";
    public static final String TAG_LINK_BUKALAPAK = "link_bukalapak";
    public static final String TAG_LINK_SHOPEE = "link_shopee";
    /**
     * TAG_KETERANGAN_PRODUK, ORDER_KETERANGAN and TAG_KETERANGAN_VOUCHER all hold the same value,
     * keterangan.
     */
    public static final String TAG_KETERANGAN_PRODUK = "keterangan";
    public static final String TAG_TENTANG = "tentang";
    public static final String TAG_BANNER = "banner";
    public static final String TAG_BANNER_DESC = "banner_description";
    public static final String TAG_SMS = "sms";
    public static final String TAG_BBM = "bbm";
    public static final String TAG_LINE = "line";
    public static final String TAG_WA = "wa";
    public static final String TAG_COLOR = "color";
    public static final String TAG_PEMBAYARAN = "pembayaran";
    public static final String TAG_FORCE_LOGIN = "force_login";
    // order
    public static final String ORDER_DATA = "data";
    public static final String ORDER_KODE = "kodepesanan";
    public static final String ORDER_MESSAGE = "messagepesanan";
    /**
     * ORDER_USERNAME and TAG_USERNAME both equal username.
     */
    public static final String ORDER_USERNAME = "username";
    public static final String ORDER_KURIR = "kurir";
    public static final String ORDER_TOTAL_BAYAR = "totalbayar";
    public static final String ORDER_ONGKIR = "ongkir";
    public static final String ORDER_NAMA = "nama";
    public static final String ORDER_CONTACT = "contact";
    /**
     * ORDER_CONTACT_MESSAGE and TAG_MESSAGE both equal message.
     */
    public static final String ORDER_CONTACT_MESSAGE = "message";
    public static final String ORDER_TELEPON = "telepon";
    public static final String ORDER_ALAMAT = "alamat";
    public static final String ORDER_KODE_POS = "kodepos";
    public static final String ORDER_KOTA = "kota";
    public static final String ORDER_PROVINSI = "provinsi";
    public static final String ORDER_KECAMATAN = "kecamatan";
    public static final String ORDER_KETERANGAN = "keterangan";
    /**
     * ORDER_WEIGHT and TAG_WEIGHT both equal weight, so either constant reads the same field.
     */
    public static final String ORDER_WEIGHT = "weight";
    public static final String ORDER_DESTINATION = "destination";
    public static final String TAG_BUNDLE = "bundle";
    public static final String TAG_BARANG = "barang";
    // ongkir rajaongkir
    public static final String ONGKIR = "rajaongkir";
    /**
     * Keys in this group use lowercase, underscore-separated names. ONGKIR_PROVINCE_NAME and
     * ONGKIR_PROVINCE both equal province, so a lookup with either constant returns the same
     * field.
     */
    public static final String ONGKIR_RESULTS = "results";
    public static final String ONGKIR_CITY_ID = "city_id";
    public static final String ONGKIR_CITY_NAME = "city_name";
    public static final String ONGKIR_TYPE = "type";
    public static final String ONGKIR_PROVINCE_ID = "province_id";
    public static final String ONGKIR_PROVINCE_NAME = "province";
    public static final String ONGKIR_KECAMATAN_ID = "subdistrict_id";
    public static final String ONGKIR_KECAMATAN_NAME = "subdistrict_name";
    public static final String ONGKIR_PROVINCE = "province";
    public static final String ONGKIR_CITY = "city";
    // ongkir json
    public static final String TAG_TO = "to";
    public static final String TAG_WEIGHT = "weight";
    public static final String SHIPMENT = "shipment";
    /**
     * The SHIPMENT_ keys all share the shipment_ prefix, which also keeps them distinct from the
     * bare shipment key above.
     */
    public static final String SHIPMENT_NAME = "shipment_name";
    public static final String SHIPMENT_PRICE = "shipment_price";
    public static final String SHIPMENT_DESCRIPTION = "shipment_description";
    // ongkir hasil pilihan
    public static final String TAG_ONGKIR_NAME = "ongkir_name";
    /**
     * TAG_ONGKIR_NAME and TAG_ONGKIR_PRICE are a matching pair and differ only in their suffix.
     */
    public static final String TAG_ONGKIR_PRICE = "ongkir_price";
    // voucher
    public static final String TAG_ID_VOUCHER = "idvoucher";
    public static final String TAG_KODE_VOUCHER = "kodevoucher";
    public static final String TAG_JENIS_VOUCHER = "jenisvoucher";
    public static final String TAG_MINIMAL_VOUCHER = "minimal";
    public static final String TAG_BESAR_VOUCHER = "besarvoucher";
    public static final String TAG_KETERANGAN_VOUCHER = "keterangan";
    // paging
    public static final String TAG_PAGE = "p";
    /**
     * TAG_PAGE and TAG_QUERY are the single letters p and q, while TAG_PAGES is the full word
     * pages. All three are distinct keys.
     */
    public static final String TAG_PAGES = "pages";
    public static final String TAG_QUERY = "q";

    /**
     * TAG_KODE and TAG_MEMBER_KODE both equal kode. ORDER_KODE is the different key kodepesanan.
     */
    public static final String TAG_KODE = "kode";
    public static final String TAG_STATUS = "status";
    public static final String TAG_JUMLAH_BARANG = "jumlah";
    // member
    public static final String TAG_QTY = "qty";
    public static final String TAG_RESI = "resi";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_MEMBER_NAMA = "nama";
    public static final String TAG_MEMBER_PASSWORD = "password";
    /**
     * TAG_MEMBER_PASSWORD_LAMA is password_lama, a separate key from password.
     */
    public static final String TAG_MEMBER_PASSWORD_LAMA = "password_lama";
    public static final String TAG_MEMBER_EMAIL = "email";
    public static final String TAG_MEMBER_KODE = "kode";
    public static final String TAG_MEMBER_TELEPON = "telepon";
    // variasi
    public static final String TAG_VARIASI_NAMA = "variasi_nama";
    public static final String TAG_VARIASI_POSITION = "variasi_position";
    public static final String TAG_VARIASI_ID = "variasi_id";
    // variasi list
    public static final String TAG_VARIASI1_NAMA = "variasi1_nama";
    /**
     * The list holds exactly five numbered pairs. Each pair follows the pattern variasiN_nama and
     * variasiN_jumlah, with N running from 1 to 5.
     */
    public static final String TAG_VARIASI1_JUMLAH = "variasi1_jumlah";
    public static final String TAG_VARIASI2_NAMA = "variasi2_nama";
    public static final String TAG_VARIASI2_JUMLAH = "variasi2_jumlah";
    public static final String TAG_VARIASI3_NAMA = "variasi3_nama";
    public static final String TAG_VARIASI3_JUMLAH = "variasi3_jumlah";
    public static final String TAG_VARIASI4_NAMA = "variasi4_nama";
    public static final String TAG_VARIASI4_JUMLAH = "variasi4_jumlah";
    public static final String TAG_VARIASI5_NAMA = "variasi5_nama";
    public static final String TAG_VARIASI5_JUMLAH = "variasi5_jumlah";
}
