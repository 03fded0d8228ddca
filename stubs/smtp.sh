#!/usr/bin/env bash
# Stand-in for the company's SMTP server: starts GreenMail's standalone server (com.icegreen,
# from Maven Central) on this machine with SMTP on 127.0.0.1:3025 and IMAP on 127.0.0.1:3143 (its web API on 127.0.0.1:8025).
# Every address gets a mailbox on first delivery; read it over IMAP with the address as both
# user and password, e.g.
#   curl -s --url 'imap://127.0.0.1:3143/INBOX;UID=1' -u 'someone@company.example:someone@company.example'
set -euo pipefail
dir="$(cd "$(dirname "$0")" && pwd)/.greenmail"
jar="$dir/greenmail-standalone-2.1.13.jar"
if [ ! -f "$jar" ]; then
  mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:2.1.13 -DoutputDirectory="$dir"
fi
exec java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.hostname=127.0.0.1 \
  -Dgreenmail.auth.disabled -Dgreenmail.api.port=8025 -jar "$jar"
