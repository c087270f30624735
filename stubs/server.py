# Stand-in for the city-guide server, which cannot be had: answers from data.json and the request.
# Usage: python3 stubs/server.py [port]   (default 18080, binds 127.0.0.1)
import datetime, json, os, struct, sys, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json')))
COLUMNS = ('_id poi_name cat_id poi_lat poi_lon poi_address city_name postal_code phone_1 phone_2 desc_ind '
	'picture homepage modified_date is_popular poi_id desc_eng rating province_name email facility fax '
	'video price operating_hours rdc_id mdm_id is_visible_mobile').split()


def png(w=8, h=8, rgb=(160, 200, 230)):
	def chunk(kind, body):
		return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
	raw = (b'\0' + bytes(rgb) * w) * h
	return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
		+ chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

PNG = png()


def poi(pid):
	for p in DATA['pois']:
		if str(p['poi_id']) == pid:
			row = dict(DATA['poi_defaults'], picture='poi-%s.png' % pid, _id=p['poi_id'])
			row.update(p)
			return row

IMAGES = {n for p in DATA['pois'] for r in [poi(str(p['poi_id']))] for n in [r['picture']] + r['media']}


class Handler(BaseHTTPRequestHandler):
	def log_message(self, *args):
		pass

	def send(self, body, code=200):
		kind = 'image/png' if isinstance(body, bytes) else 'application/json'
		body = body if isinstance(body, bytes) else json.dumps(body).encode()
		self.send_response(code)
		self.send_header('Content-Type', kind)
		self.send_header('Content-Length', str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def do_GET(self):
		url = urlsplit(self.path)
		q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
		p = url.path.strip('/').split('/')
		if p == ['staticmap'] or (len(p) == 2 and p[0] == 'images' and p[1] in IMAGES):
			return self.send(PNG)
		if len(p) == 1 and p[0] in ('login', 'category', 'ticket'):
			return self.send(getattr(self, p[0])(q))
		if p == ['poi', 'update']:
			return self.send(self.update(q))
		if len(p) == 3 and p[0] == 'poi' and p[1] in ('detail', 'gallery', 'mdm'):
			return self.send(getattr(self, p[1])(p[2]))
		self.send({'status': {'code': 404}}, 404)

	def url(self, name):
		return 'http://localhost:%d/images/%s' % (self.server.server_address[1], name)

	def login(self, q):
		for u in DATA['users']:
			if u['username'] == q.get('username') and u['password'] == q.get('password'):
				return {'status': {'code': 200}, 'data': {'username': u['username'], 'token': u['token']}}
		return {'status': {'code': 401}}

	def category(self, q):
		if not q.get('token'):
			return {'status': {'code': 401}}
		return {'status': {'code': 200}, 'data': DATA['categories']}

	def update(self, q):
		if not q.get('token'):
			return {'status': {'code': 401}}
		try:
			since = datetime.date(int(q['year']), int(q['month']), int(q['day'])).isoformat()
		except (KeyError, ValueError):
			return {'status': {'code': 400}}
		rows = [poi(str(p['poi_id'])) for p in DATA['pois'] if p['modified_date'] >= since]
		return {'status': {'code': 200}, 'data': [dict({c: r[c] for c in COLUMNS}, picture=self.url(r['picture']))
			for r in rows]}

	def detail(self, pid):
		r = poi(pid)
		if r is None:
			return {'status': {'code': 404}}
		return {'status': {'code': 200}, 'data': {'id': r['poi_id'], 'place_name': r['poi_name'],
			'lat': r['poi_lat'], 'lon': r['poi_lon'], 'address': r['poi_address'], 'phone1': r['phone_1'],
			'phone2': r['phone_2'], 'price': r['price'], 'description': r['desc_eng'],
			'fasilities': r['facility'], 'opearting_hour': r['operating_hours'],
			'picture': self.url(r['picture']), 'media': [{'path': self.url(m)} for m in r['media']]}}

	def gallery(self, pid):
		r = poi(pid)
		return {'ImagesPOIs': [self.url(m) for m in r['media']] if r else []}

	def mdm(self, pid):
		r = poi(pid)
		if r is None:
			return {'POIs': []}
		keys = ('poi_id poi_lat poi_lon poi_name price rating poi_address postal_code phone_1 phone_2 '
			'desc_eng is_popular video facility operating_hours').split()
		one = {k: r[k] for k in keys}
		one.update(picture=self.url(r['picture']), desc_id=r['desc_ind'])
		return {'POIs': [one]}

	def ticket(self, q):
		if q.get('token') not in [u['token'] for u in DATA['users']]:
			return {'status': {'code': 200}, 'data': None}
		try:
			page, limit = int(q.get('page') or 1), int(q.get('limit') or 10)
		except ValueError:
			return {'status': {'code': 400}}
		start = (page - 1) * limit
		return {'status': {'code': 200}, 'data': DATA['tickets'][max(start, 0):max(start + limit, 0)]}


if __name__ == '__main__':
	port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
	ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
