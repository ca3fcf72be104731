#!/usr/bin/env python3
"""Stand-in for the club server: its API under /api/ from club_data.json, passwords checked,
sessions kept by cookie, placeholder.png for every gallery image. Usage: club_server.py PORT"""
import json, secrets, sys
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path

HERE = Path(__file__).parent
DATA = json.loads((HERE / 'club_data.json').read_text('utf-8'))
API = {'news': DATA['news'], 'gallery': DATA['gallery'], 'teams': [{k: t[k] for k in ('slug', 'name', 'league')} for t in DATA['teams']]}
API.update({'teams/' + t['slug']: t for t in DATA['teams']})
SESSIONS = {}


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, kind='application/json', token=None):
        self.send_response(status)
        self.send_header('Content-Type', kind)
        if token:
            self.send_header('Set-Cookie', f'session={token}; Path=/')
        self.end_headers()
        self.wfile.write(json.dumps(body).encode() if kind == 'application/json' else body)

    def session(self):
        cookie = SimpleCookie(self.headers.get('Cookie', '')).get('session')
        return cookie and cookie.value

    def do_GET(self):
        path = self.path.removeprefix('/api/')
        if path == 'session':
            self.send(200, {'user': SESSIONS.get(self.session())})
        elif path in API:
            self.send(200, API[path])
        elif path.startswith('/images/'):
            self.send(200, (HERE / 'placeholder.png').read_bytes(), 'image/png')
        else:
            self.send(404, {})

    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or '{}')
        member = next((m for m in DATA['members'] if [m['email'], m['password']] == [body.get('email'), body.get('password')]), None)
        if self.path == '/api/logout':
            self.send(200, SESSIONS.pop(self.session(), {}))
        elif self.path == '/api/login' and member:
            token = secrets.token_hex(16)
            SESSIONS[token] = {'name': member['name']}
            self.send(200, {'user': SESSIONS[token]}, token=token)
        else:
            self.send(401 if self.path == '/api/login' else 404, {})


ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
