#!/usr/bin/env bash
# 安装（如缺少）并启动 MariaDB，按 config.properties 创建数据库和用户，载入示例的表
set -e
cd "$(dirname "$0")"
if [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mysqladmin ping >/dev/null 2>&1; then
	service mariadb start
fi
conf() { grep "^$1=" src/main/resources/config.properties | cut -d= -f2-; }
user=$(conf default.proxool.user)
password=$(conf default.proxool.password)
mariadb <<SQL
CREATE DATABASE IF NOT EXISTS dalriren DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$password';
GRANT ALL ON dalriren.* TO '$user'@'localhost', '$user'@'127.0.0.1';
SQL
mariadb dalriren < example/schema.sql
