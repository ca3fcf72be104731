#!/usr/bin/env python3
"""Stand-in for the club server, serving club_data.json. Usage: club_server.py PORT"""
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
    def send(self, status, body, *headers):
        self.send_response(status)
        for header in headers or [('Content-Type', 'application/json')]:
            self.send_header(*header)
        self.end_headers()
        self.wfile.write(body if isinstance(body, bytes) else json.dumps(body).encode())

    def do_GET(self):
        path = self.path.removeprefix('/api/')
        if path == 'session':
            self.send(200, {'user': SESSIONS.get(self.token())})
        elif path.startswith('/images/'):
            self.send(200, (HERE / 'placeholder.png').read_bytes(), ('Content-Type', 'image/png'))
        else:
            self.send(200 if path in API else 404, API.get(path, {}))

    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers['Content-Length'])))
        member = [m for m in DATA['members'] if [m['email'], m['password']] == [body.get('email'), body.get('password')]]
        if self.path == '/api/logout':
            self.send(200, SESSIONS.pop(self.token(), {}))
        elif self.path == '/api/login' and member:
            token = secrets.token_hex(16)
            SESSIONS[token] = {'name': member[0]['name']}
            self.send(200, {'user': SESSIONS[token]}, ('Content-Type', 'application/json'), ('Set-Cookie', f'session={token}; Path=/'))
        else:
            self.send(401, {})

    def token(self):
        cookie = SimpleCookie(self.headers.get('Cookie')).get('session')
        return cookie and cookie.value


ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
