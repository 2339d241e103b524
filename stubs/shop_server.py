#!/usr/bin/env python3
"""Stand-in for the shop backend (api/clientv4/ and gambar/), which cannot be had here.

Answers every call the app makes, computed from shop_data.json beside this file and from the
request; members and orders are kept in memory while it runs. cekprem.php always answers unpaid.
It serves plain HTTP on 127.0.0.1, and a proxy tunnel (`CONNECT shop-api.example:443`) in which it
answers over TLS as shop-api.example, so the app reaches https://shop-api.example/ through the JVM's
https.proxyHost/https.proxyPort. Its certificate is made anew at each start with openssl, and keytool
puts it in trust.p12 (password changeit) in the folder given, for the JVM's javax.net.ssl.trustStore.
Run alone: python3 stubs/shop_server.py 8080 [folder]
It ends by itself when the process that started it is gone.
"""
import hashlib
import html
import json
import math
import os
import secrets
import ssl
import subprocess
import sys
import tempfile
import threading
import time
import zlib
import struct
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'shop_data.json'), encoding='utf-8'))
STORES = DATA['stores']
PAGE_CATEGORIES = 10
PAGE_PRODUCTS = 6
LOCK = threading.Lock()
MEMBERS = {}   # (username, email) -> member
ORDERS = []    # newest last


def png(rgb, width=32, height=32):
    """A small solid image."""
    raw = (b'\0' + bytes(rgb) * width) * height

    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def fail(message, **extra):
    return dict(success=0, message=message, **extra)


def product(item):
    """A product as the app reads it: five variant slots, stock is their sum."""
    out = {k: item[k] for k in ('idbarang', 'nama', 'harga', 'harga_lama', 'berat', 'deskripsi', 'gambar',
                                'link_bukalapak', 'link_tokopedia', 'link_shopee')}
    for n in range(1, 6):
        name, stock = item['variasi'][n - 1] if n <= len(item['variasi']) else ('', '0')
        out['variasi%d_nama' % n] = name
        out['variasi%d_jumlah' % n] = stock
    out['jumlah'] = str(sum(int(stock) for _, stock in item['variasi']))
    return out


def paged(items, page, size):
    page = max(int(page or 1), 1)
    return math.ceil(len(items) / size), items[(page - 1) * size:page * size]


def member_out(member, message):
    return dict(success=1, message=message, nama=member['nama'], kode=member['kode'], email=member['email'],
                telepon=member['telepon'])


def password_hash(password):
    return hashlib.sha256(password.encode('utf-8')).hexdigest()


def session(store, q):
    """The member whose email and session code match, or None."""
    member = MEMBERS.get((store, q.get('email', '').lower()))
    return member if member and member['kode'] == q.get('kode') else None


def diskon(voucher, subtotal, ongkir):
    """The same three voucher rules as the app's order screen, only from the minimum up."""
    if not voucher or subtotal < int(voucher['minimal']):
        return 0
    kind, amount = voucher['jenisvoucher'], int(voucher['besarvoucher'])
    if kind == '1':
        return amount * subtotal // 100
    if kind == '2':
        return amount
    if kind == '3':
        return ongkir
    return 0


def kecamatan(subdistrict_id):
    for prov in DATA['provinsi']:
        for city in prov['kota']:
            for sub in city['kecamatan']:
                if sub['subdistrict_id'] == subdistrict_id:
                    return sub
    return None


def api(name, q):
    """The JSON answer of api/clientv4/<name>.php for the fields q."""
    if name == 'get_province':
        return {'rajaongkir': {'results': [{'province_id': p['province_id'], 'province': p['province']}
                                           for p in DATA['provinsi']]}}
    if name == 'get_city':
        return {'rajaongkir': {'results': [{k: c[k] for k in ('city_id', 'city_name', 'type')}
                                           for p in DATA['provinsi'] if p['province_id'] == q.get('province')
                                           for c in p['kota']]}}
    if name == 'get_subdistrict':
        return {'rajaongkir': {'results': [{'subdistrict_id': s['subdistrict_id'], 'subdistrict_name': s['subdistrict_name'],
                                            'type': 'Kecamatan'}
                                           for p in DATA['provinsi'] for c in p['kota'] if c['city_id'] == q.get('city')
                                           for s in c['kecamatan']]}}

    username = q.get('username', '')
    store = STORES.get(username)
    if name == 'cekprem':
        return dict(success=1, active=0)
    if store is None:
        return fail('Toko dengan username %s tidak ditemukan.' % username, force_login='0')
    products = store['barang']

    if name == 'check_store':
        return dict(success=1, message='Selamat datang di %s.' % store['namatoko'], force_login=store['force_login'])
    if name == 'get_store':
        keys = ('namatoko', 'tentang', 'sms', 'bbm', 'wa', 'line', 'pembayaran', 'banner', 'banner_description',
                'kategori_pilihan', 'kategori_pilihan_idkategori', 'kategori_terlaris', 'kategori_terlaris_idkategori',
                'kategori_terbaru')
        return dict(success=1, message='', **{k: store[k] for k in keys})
    if name == 'get_categories':
        pages, page = paged(store['kategori'], q.get('p'), PAGE_CATEGORIES)
        return dict(success=1, message='', pages=pages, kategori=page)
    if name == 'get_products':
        if not any(k['idkategori'] == q.get('idkategori') for k in store['kategori']):
            return fail('Kategori tidak ditemukan.')
        pages, page = paged([b for b in products if b['idkategori'] == q.get('idkategori')], q.get('p'), PAGE_PRODUCTS)
        return dict(success=1, message='', pages=pages, barang=[product(b) for b in page])
    if name in ('get_featured_products', 'get_best_seller_products', 'get_latest_products'):
        if name == 'get_latest_products':
            chosen = sorted(products, key=lambda b: b['ditambahkan'], reverse=True)[:PAGE_PRODUCTS]
        else:
            key = 'kategori_pilihan_idkategori' if name == 'get_featured_products' else 'kategori_terlaris_idkategori'
            chosen = [b for b in products if b['idkategori'] == store[key]]
        return dict(success=1, message='', barang=[product(b) for b in chosen], jumlah_barang=len(chosen))
    if name == 'get_product':
        found = [product(b) for b in products if b['idbarang'] == q.get('idbarang')]
        return dict(success=1, message='', barang=found) if found else fail('Barang tidak ditemukan.')
    if name == 'search':
        words = q.get('q', '').lower()
        found = [b for b in products if words in b['nama'].lower() or words in b['deskripsi'].lower()]
        pages, page = paged(found, q.get('p'), PAGE_PRODUCTS)
        return dict(success=1, message='', pages=pages, barang=[product(b) for b in page])
    if name == 'get_voucher':
        for v in store['voucher']:
            if v['kodevoucher'] == q.get('kodevoucher', '').strip().upper():
                return dict(success=1, message='', **v)
        return fail('Kode voucher %s tidak berlaku.' % q.get('kodevoucher', ''))
    if name == 'get_shipment':
        sub = kecamatan(q.get('subdistrict_id'))
        if sub is None:
            return fail('Kecamatan tujuan tidak ditemukan.')
        kg = max(1, math.ceil(int(q.get('weight') or 0) / 1000))
        return dict(success=1, shipment=[{'shipment_name': k['nama'], 'shipment_description': k['keterangan'],
                                          'shipment_price': str(k['tarif_per_kg'][sub['zona'] - 1] * kg)}
                                         for k in DATA['kurir']])
    if name == 'submit_order':
        try:
            cart = json.loads(q.get('data') or '{}')
            ongkir = int(q.get('ongkir') or 0)
        except ValueError:
            return fail('Data pesanan tidak valid.')
        by_id = {b['idbarang']: b for b in products}
        items = []
        for entry in cart.values():
            if entry.get('idbarang') not in by_id:
                return fail('Barang %s tidak ditemukan.' % entry.get('nama'))
            items.append({'nama': entry['nama'], 'harga': int(by_id[entry['idbarang']]['harga']), 'qty': int(entry['qty'])})
        if not items:
            return fail('Keranjang belanja kosong.')
        subtotal = sum(i['harga'] * i['qty'] for i in items)
        voucher = next((v for v in store['voucher'] if v['idvoucher'] == q.get('idvoucher')), None)
        total = subtotal + ongkir - diskon(voucher, subtotal, ongkir)
        with LOCK:
            kode = 'INV%05d' % (len(ORDERS) + 1)
            ORDERS.append(dict(kode=kode, username=username, email=q.get('email', '').lower(), items=items,
                               ongkir=ongkir, kurir=q.get('kurir', ''), total=total, status='Menunggu pembayaran',
                               nama=q.get('nama', ''), alamat=q.get('alamat', ''), kota=q.get('kota', ''),
                               waktu=datetime.now().strftime('%Y-%m-%d %H:%M')))
        contact = {k: store[k] for k in ('sms', 'wa', 'bbm', 'line')}
        return dict(success=1, message='Pesanan berhasil dibuat.', kodepesanan=kode, messagepesanan=store['pesan_pesanan'],
                    totalbayar=str(total), pembayaran=store['pembayaran'],
                    contact=[dict(message=store['pesan_kontak'], **contact)])

    email = q.get('email', '').strip().lower()
    with LOCK:
        if name == 'member_register':
            if (username, email) in MEMBERS:
                return fail('Email %s sudah terdaftar.' % email)
            member = dict(nama=q.get('nama', ''), email=email, telepon=q.get('telepon', ''),
                          password=password_hash(q.get('password', '')), kode=secrets.token_hex(8))
            MEMBERS[(username, email)] = member
            return member_out(member, 'Pendaftaran berhasil.')
        if name == 'member_login':
            member = MEMBERS.get((username, email))
            if member is None or member['password'] != password_hash(q.get('password', '')):
                return fail('Email atau password salah.')
            return member_out(member, 'Login berhasil.')
        if name == 'member_check':
            if (username, email) in MEMBERS:
                return dict(success=1, message='Selamat datang kembali.')
            return fail('Akun tidak ditemukan, silakan masuk kembali.')
        member = session(username, q)
        if member is None:
            return fail('Sesi tidak valid, silakan masuk kembali.')
        if name == 'member_get_data':
            return member_out(member, '')
        if name == 'member_set_data':
            member['nama'], member['telepon'] = q.get('nama', ''), q.get('telepon', '')
            return member_out(member, 'Data berhasil disimpan.')
        if name == 'member_set_password':
            if member['password'] != password_hash(q.get('password_lama', '')):
                return fail('Password lama salah.')
            member['password'] = password_hash(q.get('password', ''))
            return member_out(member, 'Password berhasil diubah.')
    return None


def page(title, body, colour='E91E63'):
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head>'
            '<body style="font-family:sans-serif"><h2 style="color:#%s">%s</h2>%s</body></html>'
            % (html.escape(title), html.escape(colour), html.escape(title), body))


def order_html(order):
    rows = ''.join('<tr><td>%s</td><td>%d x Rp %d</td></tr>' % (html.escape(i['nama']), i['qty'], i['harga'])
                   for i in order['items'])
    return ('<h3>%s</h3><p>%s</p><table>%s<tr><td>Ongkir (%s)</td><td>Rp %d</td></tr></table>'
            '<p>Total: Rp %d</p><p>Status: %s</p>'
            % (order['kode'], order['waktu'], rows, html.escape(order['kurir']), order['ongkir'], order['total'],
               order['status']))


def web(name, q):
    """The HTML pages status.php and history.php."""
    if name == 'status':
        kode = q.get('kode', '').strip()
        order = next((o for o in ORDERS if o['kode'] == kode), None)
        if order is None:
            return page('Status Pesanan', '<p>Pesanan dengan kode %s tidak ditemukan.</p>' % html.escape(kode))
        return page('Status Pesanan', order_html(order))
    colour = q.get('co', 'E91E63')
    orders = [o for o in reversed(ORDERS) if o['email'] == q.get('e', '').lower() and o['username'] == q.get('u')]
    body = ''.join(order_html(o) for o in orders) or '<p>Belum ada pesanan.</p>'
    return page('Riwayat Pemesanan', body, colour)


class Handler(BaseHTTPRequestHandler):
    def log_message(self, format, *args):
        pass

    def answer(self, code, body, content_type):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_request(self, form):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        q.update(form)
        path = url.path
        if path.startswith('/gambar/'):
            name = path[len('/gambar/'):]
            if name.startswith('banner/'):
                username = name[len('banner/'):-len('.jpg')] if name.endswith('.jpg') else None
                known = username in STORES and STORES[username]['banner'] == 1
                image = png((255, 193, 7), 96, 32)   # wide and amber, unlike the store colour
            else:
                known = any(b['gambar'] == name for s in STORES.values() for b in s['barang'])
                image = png((96, 125, 139))
            if known:
                return self.answer(200, image, 'image/png')
            return self.answer(404, b'not found', 'text/plain')
        prefix = '/api/clientv4/'
        if path.startswith(prefix) and path.endswith('.php'):
            name = path[len(prefix):-len('.php')]
            if name in ('status', 'history'):
                return self.answer(200, web(name, q).encode('utf-8'), 'text/html; charset=utf-8')
            result = api(name, q)
            if result is not None:
                return self.answer(200, json.dumps(result).encode('utf-8'), 'application/json')
        self.answer(404, json.dumps(fail('Tidak ditemukan.')).encode('utf-8'), 'application/json')

    def do_CONNECT(self):
        """The tunnel to shop-api.example:443: its requests are answered here, over TLS."""
        self.send_response(200)
        self.end_headers()
        Handler(TLS.wrap_socket(self.connection, server_side=True), self.client_address, self.server)
        self.close_connection = True

    def do_GET(self):
        self.handle_request({})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
        self.handle_request({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})


def tls_context(folder):
    """A new self-signed certificate for shop-api.example, and trust.p12 holding it for the JVM."""
    key, cert, trust = (os.path.join(folder, name) for name in ('key.pem', 'cert.pem', 'trust.p12'))
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '2', '-subj', '/CN=shop-api.example',
                    '-addext', 'subjectAltName=DNS:shop-api.example', '-keyout', key, '-out', cert], check=True, capture_output=True)
    if os.path.exists(trust):
        os.remove(trust)
    subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'shop-api.example', '-file', cert, '-keystore', trust,
                    '-storetype', 'PKCS12', '-storepass', 'changeit'], check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    return context


def watch_parent():
    parent = os.getppid()
    while os.getppid() == parent:
        time.sleep(1)
    os._exit(0)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    folder = sys.argv[2] if len(sys.argv) > 2 else tempfile.mkdtemp()
    os.makedirs(folder, exist_ok=True)
    TLS = tls_context(folder)
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    threading.Thread(target=watch_parent, daemon=True).start()
    print('shop backend stand-in on 127.0.0.1:%d' % port, flush=True)
    server.serve_forever()
