#!/usr/bin/env python3
"""Stand-in for the channel SDK's statistics server, which can't be had here: it prints each event
that EventController posts. Start: python3 stubs/stats_server.py [port], 8233 by default as in
src/main/assets/prilelor_config.properties."""
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        print(self.path, body.decode("utf-8"), flush=True)
        self.send_response(200)
        self.end_headers()

    def log_message(self, *args):
        pass


HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8233), Handler).serve_forever()
